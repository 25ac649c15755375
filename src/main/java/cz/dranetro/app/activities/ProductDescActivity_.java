/*
 * Extends ProductDescActivity with AndroidAnnotations wiring. It injects shared instances,
 * including a cart service, takes a product id string from the launching intent, binds the toolbar
 * views plus a description TextView from its own layout, and hands callbacks to other threads.
 * Lifecycle, error and Otto event callbacks, among them the product description event, reach the
 * superclass on the UI thread through UiThreadExecutor. loadInBackground hands the superclass work
 * to BackgroundExecutor. onCreate orders the steps as notifier swap, injection, superclass
 * onCreate, and then the layout, which ends in onViewChanged and afterViews.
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
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.ProductDescriptionEvent;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.services.CartService_;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductDescActivity_
    extends ProductDescActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Each setContentView overload fires it, which calls onViewChanged on
     * the listeners registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, listeners registered during injection attach to it. The
        // old notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injecting first means productId, cartService and the other shared instances are set
        // before the superclass onCreate runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This layout must contain the desc id as well as the toolbar ids. A missing id leaves the
        // matching field null.
        setContentView(R.layout.activity_product_desc);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        // The cart service is obtained with this activity as its context.
        cartService = CartService_.getInstance_(this);
        loadExtras();
    }

    /**
     * Notifying after every overload makes each setContentView call look up all six views again
     * and rerun afterViews.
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
     * Any Context can launch. A context that is not an Activity gets startActivity without a
     * result.
     */
    public static ProductDescActivityBuilder intentBuilder(Context context) {
        return new ProductDescActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        // The description view is bound together with the toolbar views, so afterViews sees
        // descView set only if the layout has the desc id.
        descView = ((TextView) hasViews.findViewById(R.id.desc));
        // afterViews runs after all six view fields are assigned.
        afterViews();
    }

    /**
     * When the intent lacks extras or the "productId" key, productId keeps its current value,
     * which is null on first creation.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("productId")) {
                // getString returns null when the value under "productId" is not a String, so
                // productId becomes null in that case.
                productId = extras_.getString("productId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The extras are read again after the new intent is stored, so productId follows it unless
        // that intent lacks the key.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onStartDeferred() {
        // The superclass method runs only inside the Runnable given to UiThreadExecutor.runTask. The
        // same holds for the event and error handlers below, whose final parameters that Runnable
        // captures.
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onStartDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception throwable) {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.handleException(throwable);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int code) {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.handleErrorResource(code);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUpdateCartEventBase(final UpdateCartEvent cartEvent) {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onUpdateCartEventBase(cartEvent);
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
 ProductDescActivity_.super.onGetCartEventBase(event);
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
 ProductDescActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    /**
     * Otto delivers the description event on the posting thread. The handoff lets the superclass
     * handler update descView on the UI thread, which matters when the event is posted from
     * background work.
     */
    @Subscribe
    @Override
    public void onDescriptionEvent(final ProductDescriptionEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onDescriptionEvent(event);
            }

        }
        , 0);
    }

    /**
     * The call returns before the superclass body has run. Code that needs its outcome cannot rely
     * on it being done after this call returns.
     */
    @Override
    public void loadInBackground() {
        // The superclass loadInBackground runs inside execute() of the task handed to
        // BackgroundExecutor, not on the calling path.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Runs on a BackgroundExecutor thread, so the superclass body here must not
                    // touch views directly.
                    ProductDescActivity_.super.loadInBackground();
                } catch (Throwable e) {
                    // Every Throwable, including Errors, goes to the process-wide default handler
                    // with the current thread instead of escaping execute().
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Intent builder for ProductDescActivity_. The intent, context and lastOptions are inherited
     * from ActivityIntentBuilder.
     */
    public static class ProductDescActivityBuilder
        extends ActivityIntentBuilder<ProductDescActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ProductDescActivityBuilder(Context context) {
            // The context and target class are passed up and kept for startForResult.
            super(context, ProductDescActivity_.class);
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
                            // A context that is not an Activity cannot return a result, so
                            // requestCode is not used here.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter wraps the builder's context whichever branch ran.
            return new PostActivityStarter(context);
        }

        /**
         * Puts the id as a String under "productId", matching the key and the getString call in
         * loadExtras. A null id arrives as null.
         */
        public ProductDescActivityBuilder withProductId(String productId) {
            return super.extra("productId", productId);
        }

    }

}
