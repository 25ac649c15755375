package cz.dranetro.app.session;

import android.content.Context;

/**
 * Singleton of the application: one SessionManager per application object.
 */
public final class SessionManager_ extends SessionManager {

    private static SessionManager_ instance_;

    private SessionManager_(Context context) {
        super(context);
    }

    public static synchronized SessionManager_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new SessionManager_(context.getApplicationContext());
        }
        return instance_;
    }
}
