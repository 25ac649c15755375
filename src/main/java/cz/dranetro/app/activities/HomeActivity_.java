/*
 * Extends HomeActivity with injected dependencies, view binding, a launch extra and thread routing
 * for its callbacks. onCreate injects the dependencies and reads the "startOn" extra before the
 * superclass onCreate runs. It then sets the drawer layout, and that fires the view-change
 * notifier, whose onViewChanged fills the view fields and calls setupViews. Lifecycle, error and
 * bus callbacks are passed to the superclass on the UI thread, while onStartSafe and onStopSafe
 * run on a BackgroundExecutor worker. Other screens launch it through the nested intent builder,
 * whose withStartOn writes the extra that readStartOnExtra reads back.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import cz.dranetro.app.services.ImageService_;
import cz.dranetro.app.services.WishlistManager_;
import cz.dranetro.app.events.MergeCartEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_ extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; each setContentView overload below uses it to call
     * onViewChanged on its registered listeners, this activity among them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ attaches to it; the previous notifier is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the superclass onCreate can already use app,
        // sessionManager, activityComponent, imageService and wishlistManager, and startOn already
        // holds the launch value.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the superclass onCreate has finished, so the view lookups
        // and setupViews run last; until then every view field is null.
        setContentView(R.layout.activity_drawer);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.app = MiApp_.getInstance();
        this.sessionManager = SessionManager_.getInstance_(this);
        super.activityComponent = ActivityComponent_.getInstance_(this);
        this.imageService = ImageService_.getInstance_(this);
        this.wishlistManager = WishlistManager_.getInstance_(this);
        // startOn is taken from the launching intent here, before the superclass onCreate sees it.
        readStartOnExtra();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each overload means any later layout change rebinds all view fields and
        // runs setupViews again.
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
     * Launch entry point from any Context; chain withStartOn before starting to choose the value
     * startOn gets.
     */
    public static HomeActivity_.HomeActivityIntentBuilder intent(Context context) {
        return new HomeActivity_.HomeActivityIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the current layout lacks, so a field can stay null
        // without any cast failing.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        // setupViews is called only after all five fields have been assigned.
        setupViews();
    }

    private void readStartOnExtra() {
        Bundle bundle_ = getIntent().getExtras();
        if (bundle_!= null) {
            // The key is checked first because getInt would return 0 for a missing key and
            // overwrite startOn; with no extras or no key, startOn keeps its current value.
            if (bundle_.containsKey("startOn")) {
                startOn = bundle_.getInt("startOn");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after super.setIntent lets a replacement intent that carries a new "startOn"
        // update the field; a replacement without it leaves the old value.
        readStartOnExtra();
    }

    @Override
    public void onResumeDeferred() {
        // Posts the superclass call to the main thread with zero delay through UiThreadExecutor.
        // The pause, stop, error and bus handlers below do the same, so their superclass bodies
        // always run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeActivity_.super.onResumeDeferred();
            }
        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeActivity_.super.onPauseDeferred();
            }
        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeActivity_.super.onStopDeferred();
            }
        }
        , 0);
    }

    @Override
    protected void handleException(final Exception e) {
        // The exception is a final parameter so the posted Runnable can hand it to the superclass
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeActivity_.super.handleException(e);
            }
        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeActivity_.super.handleErrorResource(resourceId);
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
                HomeActivity_.super.onUpdateCartEventBase(event);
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
                HomeActivity_.super.onGetCartEventBase(event);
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
                HomeActivity_.super.onUnathorizedError(e);
            }
        }
        , 0);
    }

    @Override
    @Subscribe
    public void onMergeCartEvent(final MergeCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeActivity_.super.onMergeCartEvent(event);
            }
        }
        , 0);
    }

    /**
     * This handler and onUpdateCartEventBase both take UpdateCartEvent, so one posted event leads
     * to two separate UI-thread tasks, one for each superclass method.
     */
    @Override
    @Subscribe
    public void onUpdateCartEvent(final UpdateCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeActivity_.super.onUpdateCartEvent(event);
            }
        }
        , 0);
    }

    @Override
    @Subscribe
    public void onGetCartEvent(final GetCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeActivity_.super.onGetCartEvent(event);
            }
        }
        , 0);
    }

    @Override
    public void onStartSafe() {
        // Runs the superclass onStartSafe on a BackgroundExecutor worker instead of the calling
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeActivity_.super.onStartSafe();
                } catch (Throwable throwable) {
                    // Every Throwable, errors included, is passed with the worker thread to the
                    // default uncaught handler, so a failure in the background body reaches the
                    // process-wide handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
        );
    }

    @Override
    public void onStopSafe() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeActivity_.super.onStopSafe();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
        );
    }

    /**
     * Intent builder aimed at this activity; startForResult picks the object that performs the
     * launch.
     */
    public static class HomeActivityIntentBuilder
        extends ActivityIntentBuilder<HomeActivity_.HomeActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public HomeActivityIntentBuilder(Context context) {
            super(context, HomeActivity_.class);
        }

        /**
         * Writes the int extra under "startOn", the key readStartOnExtra looks for; withStartOn(2)
         * makes the started activity set startOn to 2.
         */
        public HomeActivity_.HomeActivityIntentBuilder withStartOn(int startOn) {
            return super.extra("startOn", startOn);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then platform fragment, then an Activity
            // context, then any other context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options bundle is passed only from JELLY_BEAN (API 16) on, where the
                    // three-argument overload exists.
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity can receive a result. Any other context falls through to a
                    // plain startActivity, and there requestCode is dropped.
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
            // Returned so the caller can chain further calls against the same context.
            return new PostActivityStarter(context);
        }

    }

}
