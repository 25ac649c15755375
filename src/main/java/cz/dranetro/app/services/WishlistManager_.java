package cz.dranetro.app.services;

import android.content.Context;

/**
 * Singleton of the application: one WishlistManager per application object.
 */
public final class WishlistManager_ extends WishlistManager {

    private static WishlistManager_ instance_;

    private WishlistManager_(Context context) {
        super(context);
    }

    public static synchronized WishlistManager_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new WishlistManager_(context.getApplicationContext());
        }
        return instance_;
    }
}
