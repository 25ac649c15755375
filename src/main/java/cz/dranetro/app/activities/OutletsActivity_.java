/*
 * Extends OutletsActivity with AndroidAnnotations wiring. It injects shared instances, binds the
 * toolbar layout's views, and hands lifecycle, error and Otto event callbacks to UiThreadExecutor
 * before the superclass runs them. Unlike the detail screens, it reads no intent extras and its
 * builder offers no extra setters. onCreate swaps in this instance's notifier, injects fields,
 * runs the superclass onCreate, restores the notifier, and then sets the layout, which leads to
 * onViewChanged and setupViews.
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

public final class OutletsActivity_
    extends OutletsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance. It calls onViewChanged on listeners registered while it was
     * current whenever setContentView runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered inside injectDependencies attach to this instance's notifier. The
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection precedes super.onCreate, so app, sessionManager and activityComponent are set
        // before the superclass onCreate runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after the superclass onCreate, is what triggers the view
        // binding and setupViews.
        setContentView(R.layout.activity_with_toolbar);
    }

    /**
     * Nothing is read from the intent or from savedInstanceState. Only shared instances are
     * assigned.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        // Registration targets the notifier made current in onCreate, so this activity receives
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
    }

    /**
     * Notifying after each overload means a later setContentView looks up the five views again and
     * calls setupViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Any Context is accepted. Without an Activity context, startForResult can only call
     * startActivity, and requestCode is lost.
     */
    public static OutletsActivityBuilder intentBuilder(Context context) {
        return new OutletsActivityBuilder(context);
    }

    /**
     * A field becomes null when its id is absent from the layout. setupViews runs once all five
     * are assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        setupViews();
    }

    @Override
    public void onStartDeferred() {
        // The superclass call is made only from the Runnable given to UiThreadExecutor.runTask.
        // Each override below does the same, and its parameters are final so the anonymous
        // Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onStartDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception throwable) {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.handleException(throwable);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int code) {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.handleErrorResource(code);
            }

        }
        , 0);
    }

    /**
     * Otto invokes subscribers on the posting thread. Routing through UiThreadExecutor moves the
     * superclass cart handling to the UI thread.
     */
    @Subscribe
    @Override
    public void onUpdateCartEventBase(final UpdateCartEvent cartEvent) {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onUpdateCartEventBase(cartEvent);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onGetCartEventBase(final GetCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onGetCartEventBase(event);
            }

        }
        , 0);
    }

    /**
     * The superclass reaction to an unauthorized error also runs through the UI thread handoff,
     * not on the poster's thread.
     */
    @Subscribe
    @Override
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    /**
     * Intent builder for OutletsActivity_. No extras are added, so the intent carries only its
     * target class.
     */
    public static class OutletsActivityBuilder
        extends ActivityIntentBuilder<OutletsActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public OutletsActivityBuilder(Context context) {
            super(context, OutletsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment wins over a platform fragment, which wins over the context. The
            // fragment that launches is the one whose onActivityResult gets the result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Platform fragments accept options only from Jelly Bean onward. Older
                    // versions drop lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An Activity context goes through ActivityCompat together with lastOptions.
                    // Any other context starts the activity without a result.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter is built from the context, not from whichever fragment launched.
            return new PostActivityStarter(context);
        }

    }

}
