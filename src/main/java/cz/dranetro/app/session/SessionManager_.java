/*
 * Hands out the SessionManager for an application context and keeps one shared instance for the
 * current MiApp_ application object. getInstance_ is synchronized, so concurrent first calls still
 * get a single shared session.
 */
package cz.dranetro.app.session;

import android.content.Context;

import cz.dranetro.app.app.MiApp_;

/**
 * Singleton of the application: one SessionManager per application object.
 */
public final class SessionManager_ extends SessionManager {

    private static SessionManager_ instance_;

    private SessionManager_(Context context) {
        super(context);
    }

    public static synchronized SessionManager_ getInstance_(Context context) {
        // A new application object (each Robolectric test makes one) gets a fresh instance; work left
        // over from an earlier one gets an instance of its own instead of replacing the running one's.
        Context app = context.getApplicationContext();
        if (instance_ == null || instance_.context != app && app == MiApp_.getInstance()) {
            instance_ = new SessionManager_(app);
        }
        // For another application object a new instance is made on every call and never stored, so
        // each such caller gets its own session.
        return instance_.context == app ? instance_ : new SessionManager_(app);
    }
}
