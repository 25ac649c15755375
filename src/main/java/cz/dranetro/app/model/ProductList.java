/*
 * Serializable model of one product list: its id, creation time, title, commentary, type,
 * visibility, share URL, product count, total price and photo. Type and visibility are plain
 * strings drawn from the constants below and tagged with the marker annotations. The setters
 * return this so edits can be chained before the object is handed on, for example whole into
 * CreateProductListRequest.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

public class ProductList implements Serializable {

    // ProductList.TYPE
    public static final String TYPE_FAVORITE = "FAVORITE";
    public static final String TYPE_PRODUCT_LIST = "PRODUCT_LIST";
    public static final String TYPE_COMPETITION = "COMPETITION";

    /**
     * Marker for strings that hold one of the TYPE_ constants; it has no members and does not
     * check the value it tags.
     */
    public @interface Type {
    }

    // ProductList.VISIBILITY
    public static final String VISIBILITY_PRIVATE = "PRIVATE";
    public static final String VISIBILITY_HIDDEN = "HIDDEN";
    public static final String VISIBILITY_PUBLIC = "PUBLIC";

    /**
     * Marker for strings that hold one of the VISIBILITY_ constants, used the same way as Type.
     */
    public @interface Visibility {
    }

    private String id;
    private long createdDate;
    private String title;
    private String commentary;
    @Type
    private String type;
    private boolean discussable;
    @Visibility
    private String visibility;

    private String shareUrl;

    private int productsCount;
    private String totalPrice;
    private String photo;

    public String getId() {
        return id;
    }

    /**
     * Reads the string id as a base-36 number: "z" gives 35 and "10" gives 36. A null id or one
     * with characters outside 0-9 and a-z makes Long.parseLong throw NumberFormatException.
     */
    public long getLongId() {
        return Long.parseLong(id, 36);
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getTitle() {
        return title;
    }

    public String getCommentary() {
        return commentary;
    }

    @Type
    public String getType() {
        return type;
    }

    public boolean isDiscussable() {
        return discussable;
    }

    @Visibility
    public String getVisibility() {
        return visibility;
    }

    public int getProductsCount() {
        return productsCount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPhoto() {
        return photo;
    }

    public ProductList setTitle(String title) {
        this.title = title;
        return this;
    }

    public ProductList setCommentary(String commentary) {
        this.commentary = commentary;
        return this;
    }

    public ProductList setDiscussable(boolean discussable) {
        this.discussable = discussable;
        return this;
    }

    public ProductList setVisibility(String visibility) {
        this.visibility = visibility;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * String conversion yields only the title, so two lists with the same title look alike here,
     * and an unset title gives null.
     */
    @Override
    public String toString() {
        return title;
    }
}
