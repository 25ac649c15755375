/*
 * Home-screen sales action as received from the server; Gson fills the fields by name and reads
 * the image URL from the JSON key imgUrl.
 */
package cz.dranetro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A sales action shown on the home screen, with the products it covers.
 */
public class Action {

    private String id;
    private String name;
    private String description;
    @SerializedName(value = "imgUrl")
    private String imageUrl;
    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    private String validTo;
    /**
     * Null when the answer had no products, as Gson leaves absent fields unset.
     */
    private ArrayList<Product> products;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getValidTo() {
        return validTo;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }
}
