/*
 * Hands out the ImageService for an application context and keeps one shared instance for the
 * current MiApp_ application object. getInstance_ is synchronized, so two threads asking at the
 * same time can't both create the shared instance.
 */
package cz.dranetro.app.services;

import android.content.Context;

import cz.dranetro.app.app.MiApp_;

/**
 * Singleton of the application: one ImageService per application object.
 */
public final class ImageService_ extends ImageService {

    private static ImageService_ instance_;

    private ImageService_(Context context) {
        super(context);
    }

    public static synchronized ImageService_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance; work left
        // over from an earlier one gets an instance of its own instead of replacing the running one's.
        Context app = context.getApplicationContext();
        if (instance_ == null || instance_.context != app && app == MiApp_.getInstance()) {
            instance_ = new ImageService_(app);
        }
        // An instance for any other application object is built here on every call and never
        // stored, so no two such calls share one.
        return instance_.context == app ? instance_ : new ImageService_(app);
    }
}
