/*
 * Holds the process-wide CartService in a static field; getInstance_ is synchronized and always
 * binds the application context, never an activity's.
 */
package cz.dranetro.app.services;

import android.content.Context;

import cz.dranetro.app.app.MiApp_;

/**
 * Singleton of the application: one CartService per application object.
 */
public final class CartService_ extends CartService {

    private static CartService_ instance_;

    private CartService_(Context context) {
        super(context);
    }

    public static synchronized CartService_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance; work left
        // over from an earlier one gets an instance of its own instead of replacing the running one's.
        Context app = context.getApplicationContext();
        if (instance_ == null || instance_.context != app && app == MiApp_.getInstance()) {
            instance_ = new CartService_(app);
        }
        // Trace: with the instance on app A, a call from current app B replaces it; a later call
        // from A then gets a fresh, unstored service.
        return instance_.context == app ? instance_ : new CartService_(app);
    }
}
