/*
 * Sets up the profile activity. Before the base onCreate runs, it fills the app, session and
 * component fields from their getInstance calls and registers itself as view listener through a
 * notifier swapped in for that span. Once the base onCreate returns, the toolbar layout is set,
 * and this and every later layout change rebind five view fields and rerun setupViews. Lifecycle,
 * error and cart bus callbacks are handed to the main thread, where each calls its base version.
 * No extras are read from the intent, and the builder sets none.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

/**
 * Wraps ProfileActivity: sets its dependencies, binds its views and sends UI callbacks and bus
 * events through the main thread.
 */
public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener uses the static current notifier, so that notifier is
        // switched to this activity's own before init_ runs. The prior one is kept so it can be
        // put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring after the base onCreate means registrations made elsewhere later do not reach
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds views and calls setupViews. Before this point the
        // view fields are null.
        setContentView(R.layout.activity_with_toolbar);
    }

    /**
     * This must run while onViewChangedNotifier_ is current, because its first step registers on
     * the current notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so view fields and setupViews follow each new
        // layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfileActivity_.IntentBuilder intentBuilder(Context context) {
        return new ProfileActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById yields null for an id absent from the layout. A view whose class does not
        // match the cast throws a ClassCastException here.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        setupViews();
    }

    @Override
    public void onResumeDeferred() {
        // Posted to the main thread with no delay, so the base resume work happens in a later
        // main-thread pass, not before this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProfileActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProfileActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        // The stop task joins the same queue as the pause task, so the two run in the order they
        // were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProfileActivity_.super.onStopDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProfileActivity_.super.handleException(error);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int resourceId) {
        // resourceId is captured as final and passed unchanged to the base handler when the posted
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProfileActivity_.super.handleErrorResource(resourceId);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUpdateCartEventBase(final UpdateCartEvent event) {
        // Bus events arrive on the posting thread under Otto. Posting to the main thread lets the
        // base cart handling touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProfileActivity_.super.onUpdateCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onGetCartEventBase(final GetCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProfileActivity_.super.onGetCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        // The base method is called by its name as spelled. The event reaches it on the main
        // thread after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProfileActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    /**
     * Builds an intent that targets ProfileActivity_, so the subclass setup runs on launch. The
     * builder adds no extras of its own.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ProfileActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is checked before the framework fragment, and both before the
            // context. The first one that is set makes the start.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Only from Jelly Bean (API 16) can an options Bundle be passed here. Older
                    // levels call the overload without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // When the context is not an Activity, there is nowhere to deliver a
                        // result, so requestCode goes unused and a plain start is made.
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
