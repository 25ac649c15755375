/*
 * Builds getDeliveryTypes for the cart's order items, which are stored as the list given, not a
 * copy.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.OrderItem;

import java.util.ArrayList;

/**
 * Request JSON RPC for get delivery types for items in cart.
 */
public class DeliveryTypesRequest extends BaseRequest {

    public DeliveryTypesRequest(ArrayList<OrderItem> orderItems) {
        super("getDeliveryTypes");
        setParams(new DeliveryTypesParams(orderItems));
    }

    public class DeliveryTypesParams extends BaseParams {
        private ArrayList<OrderItem> orderItems;

        public DeliveryTypesParams(ArrayList<OrderItem> orderItems) {
            this.orderItems = orderItems;
        }

    }
}
