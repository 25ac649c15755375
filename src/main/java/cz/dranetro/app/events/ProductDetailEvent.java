/*
 * Bus message carrying one loaded Product; the final field keeps the given object itself, not a
 * copy.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.Product;

/**
 * Posted when a product's detail has been loaded.
 */
public class ProductDetailEvent {

    private final Product product;

    public ProductDetailEvent(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
