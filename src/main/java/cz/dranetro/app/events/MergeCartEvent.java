/*
 * Wraps the cart that CartService.mergeLocalCart posts on the bus; the final field holds the given
 * cart itself.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.Cart;

/**
 * Posted when the local cart has been merged into the user's cart after sign-in.
 */
public class MergeCartEvent {

    private final Cart cart;

    public MergeCartEvent(Cart cart) {
        this.cart = cart;
    }

    public Cart getCart() {
        return cart;
    }
}
