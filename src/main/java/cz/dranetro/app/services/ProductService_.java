package cz.dranetro.app.services;

import android.content.Context;

/**
 * Singleton of the application: one ProductService per application object.
 */
public final class ProductService_ extends ProductService {

    private static ProductService_ instance_;

    private ProductService_(Context context) {
        super(context);
    }

    public static synchronized ProductService_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new ProductService_(context.getApplicationContext());
        }
        return instance_;
    }
}
