/*
 * Bus message wrapping a product's specification rows, name and value pairs as SpecItem; the list
 * passed in is stored and returned as is.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.SpecItem;

import java.util.ArrayList;

/**
 * Posted when a product's technical specification has been loaded.
 */
public class ProductTechSpecsEvent {

    private final ArrayList<SpecItem> specItems;

    public ProductTechSpecsEvent(ArrayList<SpecItem> specItems) {
        this.specItems = specItems;
    }

    public ArrayList<SpecItem> getSpecItems() {
        return specItems;
    }
}
