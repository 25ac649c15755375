/*
 * Builds a "sendOrder" request that places the caller's Order object, by reference and unmodified,
 * inside its params.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Order;

public class SendOrderRequest extends BaseRequest {

    public SendOrderRequest(Order order) {
        super("sendOrder");
        setParams(new SendOrderParams(order));
    }

    public class SendOrderParams extends BaseParams {

        private Order order;

        public SendOrderParams(Order order) {
            this.order = order;
        }

    }

}
