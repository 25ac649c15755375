/*
 * Sends an error message and its throwable to the Android log under the caller's tag; the class
 * can't be instantiated.
 */
package cz.dranetro.app.utils;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
