/*
 * Hands out the ProductService for an application context and keeps one shared instance for the
 * current MiApp_ application object. The lock on getInstance_ stops concurrent first calls from
 * making two.
 */
package cz.dranetro.app.services;

import android.content.Context;

import cz.dranetro.app.app.MiApp_;

/**
 * Singleton of the application: one ProductService per application object.
 */
public final class ProductService_ extends ProductService {

    private static ProductService_ instance_;

    private ProductService_(Context context) {
        super(context);
    }

    public static synchronized ProductService_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance; work left
        // over from an earlier one gets an instance of its own instead of replacing the running one's.
        Context app = context.getApplicationContext();
        if (instance_ == null || instance_.context != app && app == MiApp_.getInstance()) {
            instance_ = new ProductService_(app);
        }
        // For any other application object a new instance is built on each call and never stored,
        // so nothing is shared between those calls.
        return instance_.context == app ? instance_ : new ProductService_(app);
    }
}
