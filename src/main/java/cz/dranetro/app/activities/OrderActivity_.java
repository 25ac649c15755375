/*
 * Extends OrderActivity with injected dependencies, view binding and UI-thread delivery of its
 * callbacks. onCreate injects app, sessionManager and activityComponent before the superclass
 * onCreate runs and sets activity_order afterwards. Setting the layout triggers onViewChanged,
 * which binds the common fields plus step and pager and then calls setupViews. Cart,
 * unauthorized-error and NextPageEvent bus handlers, as well as lifecycle and error callbacks, are
 * posted to the main thread before the superclass handles them. The nested builder starts the
 * screen from a Context or from a support Fragment.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.events.NextPageEvent;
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

public final class OrderActivity_ extends OrderActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity, used by the setContentView overloads to call onViewChanged
     * on the listeners registered with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ is recorded on it, and
        // keeps the previous one to restore afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Dependencies are assigned before super.onCreate so the superclass can use them
        // immediately.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the superclass onCreate, so step, pager and the other view
        // fields are still null inside that call.
        setContentView(R.layout.activity_order);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.app = MiApp_.getInstance();
        this.sessionManager = SessionManager_.getInstance_(this);
        super.activityComponent = ActivityComponent_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a new content view always rebinds the fields and reruns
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

    public static OrderActivity_.OrderActivityIntentBuilder intent(Context context) {
        return new OrderActivity_.OrderActivityIntentBuilder(context);
    }

    /**
     * The fragment form keeps the fragment so a result from startForResult goes back to it.
     */
    public static OrderActivity_.OrderActivityIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new OrderActivity_.OrderActivityIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        // step and pager are bound with the common fields before setupViews, which can then use
        // all seven; an id missing from the layout leaves its field null.
        step = ((TextView) hasViews.findViewById(R.id.step));
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        setupViews();
    }

    @Override
    public void onResumeDeferred() {
        // Defers the superclass callback to the main thread through UiThreadExecutor with zero
        // delay. The pause, stop, error and bus handlers below do the same.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderActivity_.super.onResumeDeferred();
            }
        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderActivity_.super.onPauseDeferred();
            }
        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderActivity_.super.onStopDeferred();
            }
        }
        , 0);
    }

    @Override
    protected void handleException(final Exception e) {
        // The final exception is captured so the UI-thread task passes the same object to the
        // superclass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderActivity_.super.handleException(e);
            }
        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderActivity_.super.handleErrorResource(resourceId);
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
                OrderActivity_.super.onUpdateCartEventBase(event);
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
                OrderActivity_.super.onGetCartEventBase(event);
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
                OrderActivity_.super.onUnathorizedError(e);
            }
        }
        , 0);
    }

    /**
     * NextPageEvent handling is also moved to the UI thread before the superclass acts on it.
     */
    @Override
    @Subscribe
    public void onNextPageEvent(final NextPageEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderActivity_.super.onNextPageEvent(event);
            }
        }
        , 0);
    }

    public static class OrderActivityIntentBuilder
        extends ActivityIntentBuilder<OrderActivity_.OrderActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public OrderActivityIntentBuilder(Context context) {
            super(context, OrderActivity_.class);
        }

        /**
         * The fragment's host activity becomes the builder's context, so the fragment has to be
         * attached when this runs.
         */
        public OrderActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OrderActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // supportFragment is non-null only for a builder made from a fragment; a Context-built
            // builder falls through to the later branches.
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
                    // Only an Activity can receive a result; any other context is launched with
                    // startActivity and requestCode is dropped.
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
            // Returned so the caller can chain further calls on the launching context.
            return new PostActivityStarter(context);
        }

    }

}
