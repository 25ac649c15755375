/*
 * Base that holds the application context for navigation; its constructor is protected, so code
 * outside the package gets one through NavigationHelper_.getInstance_.
 */
package cz.dranetro.app.helpers;

import android.content.Context;

/**
 * Bean for navigation between screens.
 * Reached as NavigationHelper_.getInstance_(context); the screens that use it add its members.
 */
public class NavigationHelper {

    protected final Context context;

    protected NavigationHelper(Context context) {
        this.context = context;
    }
}
