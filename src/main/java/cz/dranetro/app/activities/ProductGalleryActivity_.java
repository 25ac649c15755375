/*
 * Extends ProductGalleryActivity with the same wiring as the detail screen. onCreate puts this
 * instance's notifier in place, fills app, session and activity component and reads the items,
 * selectedImage and productId extras before the superclass onCreate runs. It then sets
 * product_gallery_activity, which leads to onViewChanged binding the toolbar, pager and close
 * button and calling setupViews. Lifecycle, error, cart and authorization callbacks are moved to
 * the UI thread, and the nested builder fills the launching Intent under the keys readExtras
 * reads.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;

import cz.dranetro.app.R.id;
import cz.dranetro.app.R.layout;
import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.views.LoadingView;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductGalleryActivity_
    extends ProductGalleryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier so init_ registers on it; the previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the superclass onCreate already sees the extras and collaborators.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout last, which starts view binding through the override below.
        setContentView(layout.product_gallery_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        // Reads the extras after the collaborators are assigned.
        readExtras();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifies after the hierarchy is installed, so onViewChanged finds the new views.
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
     * Callers open the gallery through this builder, which stores items, selectedImage and
     * productId under the matching keys.
     */
    public static ProductGalleryActivity_.ProductGalleryIntentBuilder intentBuilder(Context context) {
        return new ProductGalleryActivity_.ProductGalleryIntentBuilder(context);
    }

    // Binds the layout's views and click handlers once the content view is set.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups that miss give null; the fields are still assigned.
        toolbar = ((Toolbar) hasViews.findViewById(id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(id.drawerLayout));
        pager = ((ViewPager) hasViews.findViewById(id.pager));
        // The close button is held only as a local, since it is needed here only to attach
        // closeGallery.
        View view_closeButton = hasViews.findViewById(id.closeButton);
        if (view_closeButton!= null) {
            view_closeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductGalleryActivity_.this.closeGallery();
                }

            }
            );
        }
        // Runs after the pager is bound, and again on every later content change.
        setupViews();
    }

    private void readExtras() {
        // With no extras at all, items, selectedImage and productId keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("items")) {
                items = extras_.getStringArrayList("items");
            }
            if (extras_.containsKey("selectedImage")) {
                // Read only when the key is present; for example, setSelectedImage(2) comes back
                // as 2, while leaving the key out keeps the field's existing value.
                selectedImage = extras_.getInt("selectedImage");
            }
            if (extras_.containsKey("productId")) {
                productId = extras_.getString("productId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; keys it lacks leave the old
        // values.
        readExtras();
    }

    @Override
    public void onStartUi() {
        // Posts the superclass body to the main thread with zero delay, so it runs in a later
        // message and not inline.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductGalleryActivity_ .super.onStartUi();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductGalleryActivity_ .super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductGalleryActivity_ .super.onStopDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception e) {
        // Exceptions are handled on the UI thread, in a task posted after the current one.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductGalleryActivity_ .super.handleException(e);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductGalleryActivity_ .super.handleErrorResource(errorCode);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onUpdateCartEventBase(final UpdateCartEvent e) {
        // Cart and authorization events may arrive on any thread; each handler reposts the
        // superclass body to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductGalleryActivity_ .super.onUpdateCartEventBase(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onGetCartEventBase(final GetCartEvent e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductGalleryActivity_ .super.onGetCartEventBase(e);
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
                ProductGalleryActivity_ .super.onUnathorizedError(e);
            }

        }
        , 0);
    }

    /**
     * Builds the gallery intent; startForResult tries a support fragment, then a platform
     * fragment, then an Activity context, and finally a plain start.
     */
    public static class ProductGalleryIntentBuilder
        extends ActivityIntentBuilder<ProductGalleryActivity_.ProductGalleryIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ProductGalleryIntentBuilder(Context context) {
            super(context, ProductGalleryActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Options need Jelly Bean or later; older versions start without
                        // lastOptions.
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A non-Activity context can't get a result, so requestCode is
                            // ignored.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ProductGalleryActivity_.ProductGalleryIntentBuilder setItems(ArrayList<String> items) {
            // Stored under "items", which readExtras reads back as a string list.
            return super.extra("items", items);
        }

        public ProductGalleryActivity_.ProductGalleryIntentBuilder setSelectedImage(int selectedImage) {
            // The index is stored under "selectedImage" and read back with getInt.
            return super.extra("selectedImage", selectedImage);
        }

        public ProductGalleryActivity_.ProductGalleryIntentBuilder setProductId(String productId) {
            return super.extra("productId", productId);
        }

    }

}
