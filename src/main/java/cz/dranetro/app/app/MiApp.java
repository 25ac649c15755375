package cz.dranetro.app.app;

import android.app.Application;

/**
 * The application object; MiApp_ keeps the running instance for the screens' {@code app} field.
 */
public class MiApp extends Application {
}
