/*
 * Keeps the application context for the wish-list bean that WishlistManager_ hands out; it defines
 * no operations beyond holding it.
 */
package cz.dranetro.app.services;

import android.content.Context;

/**
 * Bean for the user's product lists (wish lists).
 * Reached as WishlistManager_.getInstance_(context); the screens that use it add its members.
 */
public class WishlistManager {

    protected final Context context;

    protected WishlistManager(Context context) {
        this.context = context;
    }
}
