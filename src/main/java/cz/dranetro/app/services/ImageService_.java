package cz.dranetro.app.services;

import android.content.Context;

/**
 * Singleton of the application: one ImageService per application object.
 */
public final class ImageService_ extends ImageService {

    private static ImageService_ instance_;

    private ImageService_(Context context) {
        super(context);
    }

    public static synchronized ImageService_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new ImageService_(context.getApplicationContext());
        }
        return instance_;
    }
}
