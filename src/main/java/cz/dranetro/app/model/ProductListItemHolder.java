/*
 * Serializable holder that pairs one product with a commentary, a quantity and a cart count.
 * setProduct, setQuantity and setCountCart return this for chaining, while setCommentary returns
 * nothing; CreateProductListRequest reads each holder's product id and quantity.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

public class ProductListItemHolder implements Serializable {

    private Product product;
    private String commentary;
    private int quantity;
    private int countCart;

    public Product getProduct() {
        return product;
    }

    public ProductListItemHolder setProduct(Product product) {
        this.product = product;
        return this;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public int getQuantity() {
        return quantity;
    }

    public ProductListItemHolder setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public ProductListItemHolder setCountCart(int countCart) {
        this.countCart = countCart;
        return this;
    }

    public int getCountCart() {
        return countCart;
    }
}
