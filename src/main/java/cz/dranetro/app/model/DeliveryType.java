/*
 * Delivery option: an id, a name, a price kept as text, and its SubDeliveryGroup list, which the
 * getter returns itself, or null if unset.
 */
package cz.dranetro.app.model;

import java.util.ArrayList;

public class DeliveryType {

    private String id;
    private String name;
    private String price;
    private ArrayList<SubDeliveryGroup> subDeliveryGroups;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public ArrayList<SubDeliveryGroup> getSubDeliveryGroups() {
        return subDeliveryGroups;
    }
}
