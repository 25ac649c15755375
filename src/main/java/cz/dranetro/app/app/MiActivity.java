/*
 * Shared behaviour of every screen: setupViews installs the toolbar and draws the cart badge from
 * the session cache. The lifecycle callbacks forward to public Deferred methods, and a flag keeps
 * bus registration paired, so a screen is on the bus only between resume and pause. Failed REST
 * calls go through handleException, which ends in a Snackbar or a sign-out, and cart events feed
 * the cart cache that the badge is redrawn from.
 */
package cz.dranetro.app.app;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import cz.dranetro.app.R;
import cz.dranetro.app.activities.LoginActivity_;
import cz.dranetro.app.events.ActivityComponent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.model.Cart;
import cz.dranetro.app.model.Error;
import cz.dranetro.app.rest.exception.ErrorResponseException;
import cz.dranetro.app.session.SessionManager;
import cz.dranetro.app.utils.Logger;
import cz.dranetro.app.views.LoadingView;
import cz.dranetro.app.views.ToolbarCartView;

import retrofit.RetrofitError;

/**
 * Base of every screen: the toolbar with its cart badge, the loading view, the registration on the
 * bus while resumed, error handling and the cart events. The screen's `_` class injects
 * {@link #app}, {@link #sessionManager} and {@link #activityComponent}, binds the views after each
 * setContentView and then calls {@link #setupViews()}; a screen puts its own content into
 * {@link #contentFrame}.
 */
public class MiActivity extends AppCompatActivity {

    private static final String TAG = "MiActivity";

    protected MiApp app;
    protected SessionManager sessionManager;
    protected ActivityComponent activityComponent;

    protected Toolbar toolbar;
    protected View rootView;
    protected LoadingView loadingView;
    protected FrameLayout contentFrame;
    protected DrawerLayout drawerLayout;
    protected ToolbarCartView toolbarCartView;

    /**
     * Keeps registration paired, so a repeated resume or pause neither registers twice nor
     * unregisters an object that is not registered.
     */
    private boolean registered;

    /**
     * Runs after each setContentView, once the view fields are bound (absent ones are null).
     */
    protected void setupViews() {
        // Screens without a toolbar skip all of this, so toolbarCartView stays null and
        // updateCartView does nothing for them.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbarCartView = toolbar.findViewById(R.id.toolbarCartView);
            if (toolbarCartView != null)
                toolbarCartView.setVisible(true);
            // Draws the cached cart as soon as the views are bound.
            updateCartView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super runs first, as Android requires, then the bus registration and the badge refresh.
        onResumeDeferred();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseDeferred();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopDeferred();
    }

    /**
     * Registers the screen on the bus and shows the cached cart.
     */
    public void onResumeDeferred() {
        if (!registered) {
            activityComponent.getBus().register(this);
            registered = true;
        }
        // Redrawn on every resume because another screen may have changed the cached cart in the
        // meantime.
        updateCartView();
    }

    public void onPauseDeferred() {
        if (registered) {
            // Once unregistered, a paused screen gets no bus events while another screen is in
            // front.
            activityComponent.getBus().unregister(this);
            registered = false;
        }
    }

    /**
     * Nothing here; for the screens.
     */
    public void onStopDeferred() {
    }

    /**
     * Hides the loading view and shows what went wrong: an error answer's
     * {@link Error#getProperMessage()}, or a connection or general failure. An expired token
     * (code 1009) posts {@link UnauthorizedErrorEvent} instead.
     */
    protected void handleException(Exception e) {
        Logger.error(TAG, "Call failed", e);
        if (loadingView != null)
            loadingView.hide();
        // Checks run in order: a server error answer comes first, and among those the
        // expired-token code signs out through the bus instead of showing text. Next a Retrofit
        // NETWORK failure, such as no connection, gets the connection message. Anything else,
        // including other Retrofit failures, gets the generic message.
        if (e instanceof ErrorResponseException) {
            Error error = ((ErrorResponseException) e).getError();
            if (error.getCode() == Error.ERR_TOKEN_EXPIRED)
                activityComponent.getBus().post(new UnauthorizedErrorEvent());
            else
                showMessage(error.getProperMessage());
        } else if (e instanceof RetrofitError && ((RetrofitError) e).getKind() == RetrofitError.Kind.NETWORK) {
            showMessage(getString(R.string.error_connection));
        } else {
            showMessage(getString(R.string.error_unknown));
        }
    }

    /**
     * Hides the loading view and shows the given message.
     */
    protected void handleErrorResource(int resourceId) {
        if (loadingView != null)
            loadingView.hide();
        showMessage(getString(resourceId));
    }

    /**
     * Both cart events end in cacheCart, which stores the event's cart and redraws the badge; a
     * null cart empties the cache.
     */
    public void onUpdateCartEventBase(UpdateCartEvent event) {
        cacheCart(event.getCart());
    }

    public void onGetCartEventBase(GetCartEvent event) {
        cacheCart(event.getCart());
    }

    /**
     * The token is gone or expired: sign out and open the login screen.
     */
    public void onUnathorizedError(UnauthorizedErrorEvent event) {
        // Signs out first, then redraws the badge from the cache and opens login on top of this
        // screen, which stays in the back stack.
        sessionManager.logout();
        updateCartView();
        startActivity(new Intent(this, LoginActivity_.class));
    }

    protected void showMessage(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows the cached cart in the toolbar's badge.
     */
    protected void updateCartView() {
        if (toolbarCartView != null)
            toolbarCartView.mapCartToUI();
    }

    private void cacheCart(Cart cart) {
        // Stores the cart where updateCartView's badge reads it, then redraws at once.
        SessionManager.getCache(this).setCart(cart);
        updateCartView();
    }

    /**
     * The `_` files bind views through AndroidAnnotations' HasViews.findViewById(int), which the
     * generic findViewById of the SDK compiled against does not implement by itself.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
