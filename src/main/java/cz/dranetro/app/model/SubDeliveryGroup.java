/*
 * One region, with its code and title, and the sub-delivery types offered there, held as an
 * Expandable entry. Plain getters and setters store and return the list itself, without copying
 * it.
 */
package cz.dranetro.app.model;

import java.util.ArrayList;

public class SubDeliveryGroup extends Expandable {
    private String regionCode;
    private String regionTitle;
    private ArrayList<SubDeliveryType> subDeliveryTypes;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionTitle() {
        return regionTitle;
    }

    public void setRegionTitle(String regionTitle) {
        this.regionTitle = regionTitle;
    }

    public ArrayList<SubDeliveryType> getSubDeliveryTypes() {
        return subDeliveryTypes;
    }

    public void setSubDeliveryTypes(ArrayList<SubDeliveryType> subDeliveryTypes) {
        this.subDeliveryTypes = subDeliveryTypes;
    }
}
