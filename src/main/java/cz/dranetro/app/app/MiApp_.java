/*
 * Stores the running application in a static field before super.onCreate runs; getInstance returns
 * null until then.
 */
package cz.dranetro.app.app;

/**
 * Remembers the running application, so MiApp_.getInstance() reaches it from anywhere.
 */
public final class MiApp_ extends MiApp {

    private static MiApp INSTANCE_;

    public static MiApp getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        super.onCreate();
    }
}
