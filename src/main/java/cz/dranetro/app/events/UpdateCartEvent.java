/*
 * Carries the re-read cart; CartService posts it from every cart-changing call except the merge.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.Cart;

/**
 * Posted when the cart has been changed.
 */
public class UpdateCartEvent {

    private final Cart cart;

    public UpdateCartEvent(Cart cart) {
        this.cart = cart;
    }

    public Cart getCart() {
        return cart;
    }
}
