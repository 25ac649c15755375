/*
 * Sends the entered code as discountCode to the addDiscount method and adds no other parameters.
 */
package cz.dranetro.app.model.request;

/**
 * Request JSON RPC for discount code.
 */
public class CheckDiscountCodeRequest extends BaseRequest {

    public CheckDiscountCodeRequest(String code) {
        super("addDiscount");
        setParams(new CodeParams(code));
    }

    public class CodeParams extends BaseParams {
        private String discountCode;

        public CodeParams(String discountCode) {
            this.discountCode = discountCode;
        }
    }

}
