/*
 * Holds one cart reference, the same object that was stored; setCart(null) returns it to the
 * unknown state.
 */
package cz.dranetro.app.cache;

import cz.dranetro.app.model.Cart;

/**
 * The last cart loaded or changed, read by the toolbar's cart badge. Null until a cart is known.
 */
public class CartCache {

    private Cart cart;

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }
}
