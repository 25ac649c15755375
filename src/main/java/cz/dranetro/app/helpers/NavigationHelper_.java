package cz.dranetro.app.helpers;

import android.content.Context;

/**
 * Singleton of the application: one NavigationHelper per application object.
 */
public final class NavigationHelper_ extends NavigationHelper {

    private static NavigationHelper_ instance_;

    private NavigationHelper_(Context context) {
        super(context);
    }

    public static synchronized NavigationHelper_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new NavigationHelper_(context.getApplicationContext());
        }
        return instance_;
    }
}
