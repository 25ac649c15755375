/*
 * Supplies MiDrawerActivity with its injected fields, its view references and main-thread delivery
 * of callbacks. onCreate makes a per-instance notifier current, registers the activity and fills
 * app, sessionManager and activityComponent, runs the base onCreate, then restores the old
 * notifier. No layout is set here, so the toolbar, drawer and other view fields stay null until a
 * setContentView call fires onViewChanged, which looks them up and calls setupViews. Lifecycle,
 * error and bus callbacks are queued to the main thread before the base method runs.
 */
package cz.dranetro.app.app;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;

import cz.dranetro.app.R;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wires singletons in init_, binds views when content is set, and moves lifecycle, error and bus
 * callbacks onto the main thread before calling MiDrawerActivity.
 */
public final class MiDrawerActivity_ extends MiDrawerActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity. It receives the listener registered in init_ and is fired
     * after every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // listeners registered during init go to this activity's notifier, then the previous one is restored
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Has to run while this notifier is current, because the static register call targets the
        // installed notifier. It precedes the base onCreate so the injected fields are set when
        // that method runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Nothing sets content after this point. The drawer views are bound only when the base
        // onCreate or later code calls setContentView.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows the base call so the lookups see the hierarchy just set, and
        // each later call binds the fields again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id absent from the current layout leaves its field null, since casting null does
        // not throw. setupViews is called after all five fields are assigned.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        setupViews();
    }

    @Override
    public void onResumeDeferred() {
        // Posted to the main thread with zero delay, so the base resume work runs on the UI thread
        // after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MiDrawerActivity_.super.onResumeDeferred();
            }

        }, 0L);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MiDrawerActivity_.super.onPauseDeferred();
            }

        }, 0L);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MiDrawerActivity_.super.onStopDeferred();
            }

        }, 0L);
    }

    @Override
    protected void handleException(final Exception e) {
        // The captured exception is handled by the base method on the main thread, whichever
        // thread reported it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MiDrawerActivity_.super.handleException(e);
            }

        }, 0L);
    }

    @Override
    protected void handleErrorResource(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MiDrawerActivity_.super.handleErrorResource(resourceId);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUpdateCartEventBase(final UpdateCartEvent event) {
        // Otto delivers events on the thread that posted them. Re-posting moves the base cart
        // handling onto the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MiDrawerActivity_.super.onUpdateCartEventBase(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onGetCartEventBase(final GetCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MiDrawerActivity_.super.onGetCartEventBase(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        // Authorization errors also reach the base handler only on the main thread, after the
        // subscriber call has returned to the bus.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MiDrawerActivity_.super.onUnathorizedError(event);
            }

        }, 0L);
    }

}
