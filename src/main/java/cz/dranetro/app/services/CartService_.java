package cz.dranetro.app.services;

import android.content.Context;

/**
 * Singleton of the application: one CartService per application object.
 */
public final class CartService_ extends CartService {

    private static CartService_ instance_;

    private CartService_(Context context) {
        super(context);
    }

    public static synchronized CartService_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new CartService_(context.getApplicationContext());
        }
        return instance_;
    }
}
