/*
 * Builds a "removeDiscount" request; only the discount's code is taken into the params, and a null
 * Discount throws in the params constructor.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Discount;

public class RemoveDiscountRequest extends BaseRequest {

    public RemoveDiscountRequest(Discount discount) {
        super("removeDiscount");
        setParams(new DiscountParams(discount));
    }

    public class DiscountParams extends BaseParams {

        private String discountCode;

        public DiscountParams(Discount discount) {
            this.discountCode = discount.getCode();
        }

    }

}
