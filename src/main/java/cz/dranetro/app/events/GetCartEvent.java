/*
 * Carries the loaded cart; MiActivity.onGetCartEventBase stores it in the cart cache and redraws
 * the badge.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.Cart;

/**
 * Posted when the cart has been loaded.
 */
public class GetCartEvent {

    private final Cart cart;

    public GetCartEvent(Cart cart) {
        this.cart = cart;
    }

    public Cart getCart() {
        return cart;
    }
}
