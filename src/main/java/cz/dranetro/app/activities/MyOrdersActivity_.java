/*
 * Extends MyOrdersActivity with injected dependencies, view binding and UI-thread delivery of its
 * callbacks. onCreate injects app, sessionManager and activityComponent before the superclass
 * onCreate and sets activity_personal_orders afterwards. Setting the layout notifies
 * onViewChanged, which fills the shared drawer fields plus tabLayout and pager and then calls
 * setupViews. Lifecycle, error and bus handlers are posted to the main thread before the
 * superclass handles them. Launching goes only through a support Fragment via the nested builder.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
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

public final class MyOrdersActivity_ extends MyOrdersActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; each setContentView overload asks it to call onViewChanged
     * on its registered listeners.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ runs, so the activity registers itself as its
        // listener; the old notifier is restored right after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injected fields are set before super.onCreate, so the superclass can use them there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout goes in only after the superclass onCreate returns, so tabLayout, pager and
        // the other view fields are null during that call.
        setContentView(R.layout.activity_personal_orders);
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
        // Notifying from every overload keeps the view fields in step with whichever content view
        // was set last.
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
     * The only launch entry point; the builder keeps the fragment so results return to it.
     */
    public static MyOrdersActivity_.MyOrdersActivityIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new MyOrdersActivity_.MyOrdersActivityIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        // tabLayout and pager are bound along with the common fields, so setupViews can use all
        // seven.
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.tabLayout));
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        // findViewById yields null for an id missing from the layout, so setupViews may see null
        // fields.
        setupViews();
    }

    @Override
    public void onResumeDeferred() {
        // Posts the superclass callback to the main thread with zero delay; the pause, stop, error
        // and bus handlers below use the same mechanism.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyOrdersActivity_.super.onResumeDeferred();
            }
        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyOrdersActivity_.super.onPauseDeferred();
            }
        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyOrdersActivity_.super.onStopDeferred();
            }
        }
        , 0);
    }

    @Override
    protected void handleException(final Exception e) {
        // The final exception is captured by the Runnable and handed on unchanged on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyOrdersActivity_.super.handleException(e);
            }
        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyOrdersActivity_.super.handleErrorResource(resourceId);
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
                MyOrdersActivity_.super.onUpdateCartEventBase(event);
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
                MyOrdersActivity_.super.onGetCartEventBase(event);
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
                MyOrdersActivity_.super.onUnathorizedError(e);
            }
        }
        , 0);
    }

    public static class MyOrdersActivityIntentBuilder
        extends ActivityIntentBuilder<MyOrdersActivity_.MyOrdersActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public MyOrdersActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            // The context is the fragment's host activity, so the fragment has to be attached when
            // this builder is created.
            super(fragment.getActivity(), MyOrdersActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // As this constructor always sets supportFragment, startForResult launches through the
            // fragment, and the fragment gets the result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Options are passed only from JELLY_BEAN (API 16) on, matching the overloads
                    // available there.
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Without an Activity no result can be delivered, so startActivity is used and
                    // requestCode is ignored.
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
            // Returned for chaining follow-up calls on the launching context.
            return new PostActivityStarter(context);
        }

    }

}
