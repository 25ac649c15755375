/*
 * Bus message wrapping the loaded product lists; the getter returns the same ArrayList the
 * constructor received, so readers share it with the poster.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.ProductList;

import java.util.ArrayList;

/**
 * Posted when the user's product lists have been loaded.
 */
public class ProductListsEvent {

    private final ArrayList<ProductList> productLists;

    public ProductListsEvent(ArrayList<ProductList> productLists) {
        this.productLists = productLists;
    }

    public ArrayList<ProductList> getProductLists() {
        return productLists;
    }
}
