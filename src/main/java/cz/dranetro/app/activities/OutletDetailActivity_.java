/*
 * Extends OutletDetailActivity with AndroidAnnotations wiring: shared instances, the Outlet
 * carried in the launching intent, view binding, and handing callbacks to the UI thread. onCreate
 * makes this instance's notifier current, injects fields, runs the superclass onCreate, restores
 * the notifier, and then sets the toolbar layout. That layout call leads to onViewChanged and
 * setupViews. Lifecycle, error and Otto event callbacks reach the superclass only through
 * UiThreadExecutor. The nested builder, created from any Context, writes the outlet under
 * "outlet", the key that loadExtras reads.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import cz.dranetro.app.model.Outlet;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OutletDetailActivity_
    extends OutletDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. setContentView notifies it, and it calls back each listener
     * registered while it was current, this activity included.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier means listeners registered during injection attach
        // here. The earlier notifier returns once super.onCreate completes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before super.onCreate, so outlet and the shared instances are
        // already set when the superclass onCreate runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the superclass onCreate, so view binding and setupViews happen
        // only once it has returned.
        setContentView(R.layout.activity_with_toolbar);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Joins the notifier made current in onCreate. Without this call, onViewChanged would
        // never run.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        loadExtras();
    }

    /**
     * Every overload notifies after the superclass call, so setting the content view again looks
     * up the views again and reruns setupViews.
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
     * Accepts any Context. When that context is not an Activity, startForResult falls back to
     * startActivity and no result comes back.
     */
    public static OutletDetailActivityBuilder intentBuilder(Context context) {
        return new OutletDetailActivityBuilder(context);
    }

    /**
     * Any of the five ids missing from the layout yields a null field. setupViews is called last,
     * after every field is assigned.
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

    /**
     * With no extras or no "outlet" key, outlet keeps its current value, which is null at first. A
     * value under "outlet" that is not an Outlet makes the cast throw ClassCastException.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("outlet")) {
                outlet = ((Outlet) extras_.getSerializable("outlet"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The extras are read again after the new intent is stored, so outlet follows that intent
        // unless it lacks the key.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onStartDeferred() {
        // The superclass method is reached only through the Runnable given to
        // UiThreadExecutor.runTask. The same holds for every override below, whose final
        // parameters are captured by that Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onStartDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception throwable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.handleException(throwable);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int code) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.handleErrorResource(code);
            }

        }
        , 0);
    }

    /**
     * Otto delivers events on the posting thread. Passing through UiThreadExecutor lets the
     * superclass cart handler work with views whatever thread posted.
     */
    @Subscribe
    @Override
    public void onUpdateCartEventBase(final UpdateCartEvent cartEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onUpdateCartEventBase(cartEvent);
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
 OutletDetailActivity_.super.onGetCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    /**
     * Intent builder for OutletDetailActivity_. The intent, context and lastOptions come from
     * ActivityIntentBuilder.
     */
    public static class OutletDetailActivityBuilder
        extends ActivityIntentBuilder<OutletDetailActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public OutletDetailActivityBuilder(Context context) {
            // Only the context and the target class go to ActivityIntentBuilder, which keeps them
            // for startForResult.
            super(context, OutletDetailActivity_.class);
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A context that is not an Activity cannot receive a result, so
                            // requestCode is ignored on these two paths.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter wraps the builder's context whichever launcher was used.
            return new PostActivityStarter(context);
        }

        /**
         * The key "outlet" has to match the one loadExtras reads, and the Outlet comes back
         * through getSerializable.
         */
        public OutletDetailActivityBuilder withOutlet(Outlet outlet) {
            return super.extra("outlet", outlet);
        }

    }

}
