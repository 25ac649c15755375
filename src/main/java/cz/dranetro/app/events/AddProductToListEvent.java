/*
 * Bus message whose only payload is the ProductList the product went into, fixed at construction;
 * Otto matches subscribers by the event's class.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.ProductList;

/**
 * Posted when a product has been added to a product list.
 */
public class AddProductToListEvent {

    private final ProductList productList;

    public AddProductToListEvent(ProductList productList) {
        this.productList = productList;
    }

    public ProductList getProductList() {
        return productList;
    }
}
