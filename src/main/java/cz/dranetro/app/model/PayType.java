/*
 * Payment option: an id, a display name and a price, the price kept as a string.
 */
package cz.dranetro.app.model;

public class PayType {

    private String id;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
