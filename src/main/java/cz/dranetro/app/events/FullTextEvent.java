/*
 * Bus message with one loaded page of search results; the list is the poster's own, so changes
 * made to it after posting are visible to subscribers.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.Product;

import java.util.ArrayList;

/**
 * Posted when a page of full-text search results has been loaded.
 */
public class FullTextEvent {

    private final ArrayList<Product> products;

    public FullTextEvent(ArrayList<Product> products) {
        this.products = products;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }
}
