/*
 * Sets up the activity that shows product lists. Before the base onCreate runs, it fills app,
 * sessionManager and activityComponent from their getInstance calls, with a private notifier
 * installed so that this activity is the view listener. Setting the toolbar layout after the base
 * onCreate, and any later layout change, makes onViewChanged look up five views and then call
 * setupViews. Lifecycle, error and cart bus callbacks are posted to the main thread, where each
 * calls its base version later. The activity reads no intent extras, and its builder adds none.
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
 * Wraps ProductListsActivity: sets its dependencies, binds its views and moves UI callbacks
 * and bus events onto the main thread.
 */
public final class ProductListsActivity_
    extends ProductListsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier is final and per instance, so each activity notifies only the listeners
     * registered while its own notifier was current. Here that is the activity itself, added in
     * init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is replaced first, so that the registration inside init_
        // goes to this activity's notifier. The old notifier is kept in previousNotifier for the
        // restore.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored only after the base onCreate, so any listener registered during it also belongs
        // to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // At this point the base onCreate has run with the view fields still null. Setting this
        // layout is what first binds them.
        setContentView(R.layout.activity_with_toolbar);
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
        // Any layout change re-binds the view fields and repeats setupViews.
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

    /**
     * Starting through this builder targets the subclass, so the setup in onCreate runs for the
     * new screen.
     */
    public static ProductListsActivity_.IntentBuilder intentBuilder(Context context) {
        return new ProductListsActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        // setupViews is called only after all five fields are assigned, so it can read any of
        // them. Fields whose id is missing from the layout are null by then.
        setupViews();
    }

    @Override
    public void onResumeDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The base method runs inside a task posted to the main thread with zero delay. It
                // is not called directly, so it runs after onResumeDeferred returns.
                ProductListsActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListsActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListsActivity_.super.onStopDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // error is final so the posted task can capture it, and the base handler gets the
                // same Exception object once the task runs.
                ProductListsActivity_.super.handleException(error);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListsActivity_.super.handleErrorResource(errorCode);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUpdateCartEventBase(final UpdateCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListsActivity_.super.onUpdateCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onGetCartEventBase(final GetCartEvent event) {
        // The event object is handed unchanged to the base handler on the main thread, whatever
        // thread posted it to the bus.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListsActivity_.super.onGetCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListsActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ProductListsActivity_.IntentBuilder>
    {

        /**
         * These are the fragment start targets that startForResult checks. When neither is set,
         * the start goes through the context given to the constructor.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ProductListsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat takes the options Bundle and handles older API levels
                        // itself, so this path needs no version check.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // No request code is used on this path, so no result is returned to
                            // the caller.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter is returned for chaining after the start. Its context is the one the
            // builder was created with.
            return new PostActivityStarter(context);
        }

    }

}
