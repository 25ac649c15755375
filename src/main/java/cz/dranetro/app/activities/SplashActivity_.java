/*
 * Gives SplashActivity its injected fields, its view references and main-thread delivery of
 * callbacks. onCreate makes a per-instance notifier current while init_ registers the activity and
 * fills app, sessionManager and activityComponent. It then runs the base onCreate, restores the
 * old notifier and sets a layout. Setting content fires onViewChanged, which looks up five views
 * and calls setupViews. Lifecycle, error, cart and authorization callbacks are queued to the main
 * thread before the base method runs, and IntentBuilder starts this class from a fragment, an
 * activity or a plain context.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wires singletons in init_, binds views each time content is set, and moves lifecycle, error and
 * bus callbacks onto the main thread before handing them to SplashActivity.
 */
public final class SplashActivity_ extends SplashActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity. It receives the listener registered in init_ and is fired
     * after each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // listeners registered during init go to this activity's notifier, then the previous one is restored
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration has to happen while this notifier is installed, because the static register
        // call adds to the current one. The fields are also set before the base onCreate reads
        // anything.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so registrations made later elsewhere do
        // not land in this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting this layout fires onViewChanged. Any looked-up id that is absent from it leaves
        // the matching field null.
        setContentView(R.layout.activity_no_toolbar);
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
        // The notification follows the base call so the lookups see the hierarchy that was just
        // inflated. Each later call rebinds all five fields.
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

    /**
     * Returns a builder aimed at SplashActivity_ rather than the base class, so the wiring in this
     * class runs when the screen starts.
     */
    public static SplashActivity_.IntentBuilder intentBuilder(Context context) {
        return new SplashActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups run against the current content. Casting a null result does not throw, so
        // missing views leave their fields null when setupViews is called after all five
        // assignments.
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
        // after this method returns, even when it is called from that thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.onResumeDeferred();
            }

        }, 0L);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.onPauseDeferred();
            }

        }, 0L);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.onStopDeferred();
            }

        }, 0L);
    }

    @Override
    protected void handleException(final Exception e) {
        // The exception is captured by the Runnable and handled by the base method on the main
        // thread, whichever thread reported it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.handleException(e);
            }

        }, 0L);
    }

    @Override
    protected void handleErrorResource(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.handleErrorResource(resourceId);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUpdateCartEventBase(final UpdateCartEvent event) {
        // Otto calls subscribers on the posting thread. Re-posting moves cart handling to the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.onUpdateCartEventBase(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onGetCartEventBase(final GetCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.onGetCartEventBase(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        // Authorization errors also reach the base handler only on the main thread, after the bus
        // call has returned.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.onUnathorizedError(event);
            }

        }, 0L);
    }

    /**
     * Holds the intent for this activity, the inherited lastOptions bundle and two optional
     * fragments from which it can be started.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<SplashActivity_.IntentBuilder> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, SplashActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the framework fragment, then the context.
            // The result goes back to whichever of these launched the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options overload exists from API 16 (Jelly Bean). Older versions start
                    // the activity without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context no result can be returned, so requestCode is
                        // ignored and a plain start is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
