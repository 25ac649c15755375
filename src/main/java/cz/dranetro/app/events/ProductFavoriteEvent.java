/*
 * Bus message pairing a product id with its new favourite state, true after adding and false after
 * removal, so a receiver can update that product's mark.
 */
package cz.dranetro.app.events;

/**
 * Posted when a product has been added to or removed from the favourites.
 */
public class ProductFavoriteEvent {

    private final String productId;
    private final boolean favorite;

    public ProductFavoriteEvent(String productId, boolean favorite) {
        this.productId = productId;
        this.favorite = favorite;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
