package cz.dranetro.app.services;

import android.content.Context;

/**
 * Bean for the cart: the signed-in user's cart and its changes.
 * Reached as CartService_.getInstance_(context); the screens that use it add its members.
 */
public class CartService {

    protected final Context context;

    protected CartService(Context context) {
        this.context = context;
    }
}
