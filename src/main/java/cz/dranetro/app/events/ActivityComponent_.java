/*
 * Hands out the application's ActivityComponent; each call takes the caller's application context
 * and compares it with the stored instance's.
 */
package cz.dranetro.app.events;

import android.content.Context;

import cz.dranetro.app.app.MiApp_;

/**
 * Singleton of the application: one ActivityComponent (one bus) per application object.
 */
public final class ActivityComponent_ extends ActivityComponent {

    private static ActivityComponent_ instance_;

    private ActivityComponent_(Context context) {
        super(context);
    }

    public static synchronized ActivityComponent_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance; work left
        // over from an earlier one gets an instance of its own instead of replacing the running one's.
        Context app = context.getApplicationContext();
        // Replaced when none is stored yet, or when the call comes from the current MiApp_
        // application while the stored one belongs to another.
        if (instance_ == null || instance_.context != app && app == MiApp_.getInstance()) {
            instance_ = new ActivityComponent_(app);
        }
        // A call from any other application context gets a new, unstored component each time, with
        // its own bus, so its posts never reach the running app's subscribers.
        return instance_.context == app ? instance_ : new ActivityComponent_(app);
    }
}
