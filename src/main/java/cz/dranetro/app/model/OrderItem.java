/*
 * Same shape as CartItem, a count and a product id fixed by the constructor, but used for the rows
 * of an Order.
 */
package cz.dranetro.app.model;

/**
 * One ordered row as sent to the server: the product id and its count.
 */
public class OrderItem {

    private int count;
    private String productId;

    public OrderItem(int count, String productId) {
        this.count = count;
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public String getProductId() {
        return productId;
    }
}
