/*
 * Extends LoginActivity with injected dependencies, view binding and thread routing for its
 * callbacks. onCreate injects app, sessionManager and activityComponent before the superclass
 * onCreate runs, then sets the activity_no_toolbar layout. Setting the layout fires the
 * view-change notifier, whose onViewChanged fills the view fields and calls setupViews. Lifecycle,
 * error and bus callbacks are posted to the UI thread before the superclass handles them. The
 * nested builder starts the screen from a Context or from a support Fragment, so a result can go
 * back to that fragment.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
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
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; the setContentView overloads call it, and it calls
     * onViewChanged on the listeners registered with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that init_'s listener registration targets it; the
        // returned notifier is restored once the superclass onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection must come first, because the superclass onCreate may already use the injected
        // fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means view binding and setupViews happen after the superclass
        // onCreate; view fields are null before this call.
        setContentView(R.layout.activity_no_toolbar);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.app = MiApp_.getInstance();
        super.sessionManager = SessionManager_.getInstance_(this);
        super.activityComponent = ActivityComponent_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content view rebinds the fields and repeats
        // setupViews.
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

    public static LoginActivity_.LoginActivityIntentBuilder intent(Context context) {
        return new LoginActivity_.LoginActivityIntentBuilder(context);
    }

    /**
     * Fragment entry point; the fragment is kept so a result from startForResult is delivered to
     * that fragment and not only to its host activity.
     */
    public static LoginActivity_.LoginActivityIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new LoginActivity_.LoginActivityIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups for ids missing from activity_no_toolbar yield null fields rather than failing.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        setupViews();
    }

    @Override
    public void onResumeDeferred() {
        // Defers the superclass callback to the main thread through UiThreadExecutor with zero
        // delay. The pause, stop, error and bus handlers below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.onResumeDeferred();
            }
        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.onPauseDeferred();
            }
        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.onStopDeferred();
            }
        }
        , 0);
    }

    @Override
    protected void handleException(final Exception e) {
        // The exception is final so the posted Runnable can pass it on once it runs on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.handleException(e);
            }
        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.handleErrorResource(resourceId);
            }
        }
        , 0);
    }

    @Override
    @Subscribe
    public void onUpdateCartEventBase(final UpdateCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.onUpdateCartEventBase(event);
            }
        }
        , 0);
    }

    @Override
    @Subscribe
    public void onGetCartEventBase(final GetCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.onGetCartEventBase(event);
            }
        }
        , 0);
    }

    @Override
    @Subscribe
    public void onUnathorizedError(final UnauthorizedErrorEvent e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.onUnathorizedError(e);
            }
        }
        , 0);
    }

    public static class LoginActivityIntentBuilder
        extends ActivityIntentBuilder<LoginActivity_.LoginActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public LoginActivityIntentBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context, so the fragment must be attached when
         * the builder is created.
         */
        public LoginActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // supportFragment is set only by the fragment constructor; a Context-built builder
            // goes on to the platform fragment or context branches.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options bundle is forwarded only from JELLY_BEAN (API 16) on.
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A non-Activity context cannot get a result, so that branch uses
                    // startActivity and requestCode has no effect there.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Lets the caller chain follow-up calls on the context used for the launch.
            return new PostActivityStarter(context);
        }

    }

}
