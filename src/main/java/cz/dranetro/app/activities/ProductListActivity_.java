/*
 * Extends the list screen activity. It fills app, sessionManager and activityComponent from their
 * getInstance calls and reads listId from the launching intent's "id" extra, all before the base
 * onCreate runs. A private notifier is swapped in around that step so this activity becomes its
 * own view listener. After that, each setContentView calls onViewChanged, which looks up five
 * views and calls setupViews. Lifecycle, error and cart bus callbacks are each posted as a task
 * that later calls the base version. The nested builder stores the list id under the same key that
 * loadListId reads.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
 * Wraps ProductListActivity: fills its dependencies, binds its views and reads the "id" extra,
 * then moves UI callbacks and bus events onto the main thread.
 */
public final class ProductListActivity_
    extends ProductListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this activity's
        // notifier is installed first and the previous one is kept to be put back. Anything
        // registered before the restore joins this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so app, sessionManager, activityComponent and listId are
        // already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back stops later registrations elsewhere from landing
        // here. It must follow init_, or this activity would never be told that its views changed.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the view fields and calls
        // setupViews. The view fields are therefore still null while super.onCreate runs.
        setContentView(R.layout.activity_with_toolbar);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        // listId is read here, ahead of the base onCreate, so the base code can use it at once.
        loadListId();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload re-binds the view fields and calls setupViews again, so a
        // replaced layout leaves no stale view references.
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

    public static ProductListActivity_.IntentBuilder intentBuilder(Context context) {
        return new ProductListActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the current layout has no view with that id, and the field
        // stays null. A view of another class fails at the cast with a ClassCastException.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        setupViews();
    }

    private void loadListId() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no "id" key, listId keeps whatever value it had. It is not cleared.
        if (extras_ != null) {
            if (extras_.containsKey("id")) {
                // Bundle.getString returns null when the value stored under "id" is not a String,
                // so listId can become null even though the key exists.
                listId = extras_.getString("id");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the "id" extra so listId follows the intent set here.
        loadListId();
    }

    @Override
    public void onResumeDeferred() {
        // The task is posted to the main thread with zero delay rather than run now. The base
        // method therefore runs after this call returns, even when the call is already on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        // All these tasks go to the same main-thread queue with no delay, so a stop posted after a
        // pause runs after it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListActivity_.super.onStopDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception error) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListActivity_.super.handleException(error);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListActivity_.super.handleErrorResource(errorCode);
            }

        }
        , 0);
    }

    /**
     * Otto calls subscribers on the thread that posts the event. Posting here moves the base cart
     * handling onto the main thread, where views may be touched.
     */
    @Subscribe
    @Override
    public void onUpdateCartEventBase(final UpdateCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListActivity_.super.onUpdateCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onGetCartEventBase(final GetCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListActivity_.super.onGetCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ProductListActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ProductListActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ProductListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start target is chosen in this order: support fragment, then framework fragment,
            // then an Activity context, then any other context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overloads that take an options Bundle exist only from Jelly Bean (API
                    // 16). Below that level, lastOptions is left out.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A Context that is not an Activity cannot get a result back, so
                        // requestCode is dropped and the activity is simply started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter is returned so the caller can chain further steps tied to the same
            // context after the start.
            return new PostActivityStarter(context);
        }

        public ProductListActivity_.IntentBuilder setListId(String listId) {
            // The key must stay "id" to match loadListId.
            return super.extra("id", listId);
        }

    }

}
