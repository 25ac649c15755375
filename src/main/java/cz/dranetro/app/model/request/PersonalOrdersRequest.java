/*
 * Builds a "personalOrders" request whose params carry a start value, an order type and a page
 * size that is always 10.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.OrderType;

public class PersonalOrdersRequest extends BaseRequest {

    public PersonalOrdersRequest(int orderFrom, OrderType orderType) {
        super("personalOrders");
        setParams(new PersonalOrdersParams(orderFrom, orderType));
    }

    public class PersonalOrdersParams extends BaseParams {

        private int from;
        private int orderType;
        private int cnt = 10;

        public PersonalOrdersParams(int orderFrom, OrderType orderType) {
            this.from = orderFrom;
            // Stores the enum's ordinal rather than its name, so reordering the OrderType
            // constants changes the number sent; a null orderType throws here.
            this.orderType = orderType.ordinal();
        }

    }

}
