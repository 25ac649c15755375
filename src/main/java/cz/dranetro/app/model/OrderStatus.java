/*
 * Result of sending an order: the order number and a message text, both read-only.
 */
package cz.dranetro.app.model;

/**
 * Result of sending an order.
 */
public class OrderStatus {

    private String orderNumber;
    private String message;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getMessage() {
        return message;
    }
}
