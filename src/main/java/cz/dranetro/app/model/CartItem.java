/*
 * One row of the cart request: a count and a product id, both fixed by the constructor, since the
 * class has no setters.
 */
package cz.dranetro.app.model;

/**
 * One cart row as sent to the server: the product id and its count.
 */
public class CartItem {

    private int count;
    private String productId;

    public CartItem(int count, String productId) {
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
