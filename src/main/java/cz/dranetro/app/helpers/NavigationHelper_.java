/*
 * Keeps one NavigationHelper per application object in a static field; getInstance_ is
 * synchronized, so concurrent first calls share one instance, and it always stores the application
 * context, never the caller's.
 */
package cz.dranetro.app.helpers;

import android.content.Context;

import cz.dranetro.app.app.MiApp_;

/**
 * Singleton of the application: one NavigationHelper per application object.
 */
public final class NavigationHelper_ extends NavigationHelper {

    private static NavigationHelper_ instance_;

    private NavigationHelper_(Context context) {
        super(context);
    }

    public static synchronized NavigationHelper_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance; work left
        // over from an earlier one gets an instance of its own instead of replacing the running one's.
        Context app = context.getApplicationContext();
        if (instance_ == null || instance_.context != app && app == MiApp_.getInstance()) {
            instance_ = new NavigationHelper_(app);
        }
        // A call from an older application object gets a throwaway helper that is never stored, so
        // the stored one keeps serving the current application.
        return instance_.context == app ? instance_ : new NavigationHelper_(app);
    }
}
