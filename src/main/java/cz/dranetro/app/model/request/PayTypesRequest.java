/*
 * Builds getPayTypes from the cart's order items and the chosen delivery type id, both stored as
 * given.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.OrderItem;

import java.util.ArrayList;

/**
 * Request JSON RPC for get pay types for items in cart.
 */
public class PayTypesRequest extends BaseRequest {


    public PayTypesRequest(ArrayList<OrderItem> orderItems, String deliveryTypeId) {
        super("getPayTypes");
        setParams(new PayTypesParams(orderItems, deliveryTypeId));
    }

    public class PayTypesParams extends BaseParams {
        private ArrayList<OrderItem> orderItems;
        private String deliveryTypeId;

        public PayTypesParams(ArrayList<OrderItem> orderItems, String deliveryTypeId) {
            this.orderItems = orderItems;
            this.deliveryTypeId = deliveryTypeId;
        }

    }

}
