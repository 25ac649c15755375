/*
 * Shows the loading view, loads the cart on a background thread and, only when that attempt ends
 * (loaded or failed), opens Home on the main thread and closes itself, so Home never starts before
 * the cache has had its chance to fill.
 */
package cz.dranetro.app.activities;

import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.services.CartService_;
import cz.dranetro.app.utils.Logger;

import org.androidannotations.api.BackgroundExecutor;

/**
 * The launcher: loads the cart (the user's or the device's) into the cache, then opens Home.
 */
public class SplashActivity extends MiActivity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void setupViews() {
        super.setupViews();
        loadingView.show();
        // The cart load runs off the main thread; the screen switch has to go back to the UI
        // thread through runOnUiThread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadCart();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity_.intent(SplashActivity.this).start();
                        // finish takes the splash off the back stack, so Back from Home does not
                        // return here.
                        finish();
                    }
                });
            }
        });
    }

    private void loadCart() {
        try {
            CartService_.getInstance_(this).loadCart();
        } catch (Exception e) {
            // Home opens all the same; the badge stays empty.
            Logger.error(TAG, "Cart not loaded", e);
        }
    }
}
