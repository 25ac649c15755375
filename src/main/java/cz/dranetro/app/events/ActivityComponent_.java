package cz.dranetro.app.events;

import android.content.Context;

/**
 * Singleton of the application: one ActivityComponent (one bus) per application object.
 */
public final class ActivityComponent_ extends ActivityComponent {

    private static ActivityComponent_ instance_;

    private ActivityComponent_(Context context) {
        super(context);
    }

    public static synchronized ActivityComponent_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new ActivityComponent_(context.getApplicationContext());
        }
        return instance_;
    }
}
