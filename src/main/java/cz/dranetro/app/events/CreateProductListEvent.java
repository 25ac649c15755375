/*
 * Bus message carrying the newly created ProductList, set once at construction and handed back
 * unchanged by getProductList.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.ProductList;

/**
 * Posted when a product list has been created.
 */
public class CreateProductListEvent {

    private final ProductList productList;

    public CreateProductListEvent(ProductList productList) {
        this.productList = productList;
    }

    public ProductList getProductList() {
        return productList;
    }
}
