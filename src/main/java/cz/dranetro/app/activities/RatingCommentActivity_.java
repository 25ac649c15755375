/*
 * Sets up the rating and comment activity. Before the base onCreate runs, it fills the app,
 * session and component fields from their getInstance calls and loads the Product passed under the
 * "product" extra. A private notifier is current during that span so this activity registers as
 * its own view listener. Setting the toolbar layout, and any later layout change, then rebinds
 * five view fields and reruns setupViews. Lifecycle, error and cart bus callbacks are posted to
 * the main thread, where each calls its base method. The builder's setProduct stores the product
 * under the key that loadProduct reads.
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
import cz.dranetro.app.model.Product;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wraps RatingCommentActivity: sets its dependencies, binds its views and reads the "product"
 * extra, then sends UI callbacks and bus events through the main thread.
 */
public final class RatingCommentActivity_
    extends RatingCommentActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is replaced so the registration inside init_ lands on this
        // activity's notifier. The old notifier is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored only after the base onCreate. Without this, listeners registered later
        // elsewhere would attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged to bind views and call setupViews. View fields remain null during
        // super.onCreate.
        setContentView(R.layout.activity_with_toolbar);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        // product is loaded before the base onCreate, so the base code can read it at once.
        loadProduct();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds the view fields and reruns setupViews.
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

    public static RatingCommentActivity_.IntentBuilder intentBuilder(Context context) {
        return new RatingCommentActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        // setupViews runs only after all five lookups, so it sees the fields for the current
        // layout, with null for any id that is missing.
        setupViews();
    }

    private void loadProduct() {
        // getIntent gives the launching intent, or the one last set through setIntent. getExtras
        // is null when the intent has no extras.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // With no extras or no "product" key, product keeps its earlier value and is not
            // cleared.
            if (extras_.containsKey("product")) {
                // getSerializable followed by the cast fails with a ClassCastException if another
                // Serializable type was stored under "product". A null stored value leaves product
                // null.
                product = ((Product) extras_.getSerializable("product"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads "product" so the field follows the intent just set.
        loadProduct();
    }

    @Override
    public void onResumeDeferred() {
        // The base method is posted to the main thread with zero delay, so it runs after this call
        // returns rather than during it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RatingCommentActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RatingCommentActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RatingCommentActivity_.super.onStopDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception error) {
        // error is final for capture by the posted task, and the same Exception reaches the base
        // handler on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RatingCommentActivity_.super.handleException(error);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RatingCommentActivity_.super.handleErrorResource(resourceId);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUpdateCartEventBase(final UpdateCartEvent event) {
        // Otto delivers on whichever thread posts the event. This hand-off runs the base cart
        // handling on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RatingCommentActivity_.super.onUpdateCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onGetCartEventBase(final GetCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RatingCommentActivity_.super.onGetCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RatingCommentActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<RatingCommentActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, RatingCommentActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // From Jelly Bean (API 16) the options Bundle can be passed. Older levels
                        // use the overload without lastOptions.
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Reached only when neither fragment is set. An Activity context can still
                    // receive the result through ActivityCompat.
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter is returned for chaining further steps after the start, bound to the
            // builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the product under "product", the key loadProduct reads back with getSerializable.
         * It returns this builder so calls can be chained.
         */
        public RatingCommentActivity_.IntentBuilder setProduct(Product product) {
            return super.extra("product", product);
        }

    }

}
