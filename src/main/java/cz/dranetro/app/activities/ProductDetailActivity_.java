/*
 * Extends ProductDetailActivity to wire up its services, views, intent extras and threads.
 * onCreate puts this instance's notifier in place, fills the service and session fields and reads
 * the productId and product extras before the superclass onCreate runs. It then sets
 * activity_product_detail, and the setContentView override calls back into onViewChanged, which
 * binds views and click handlers and ends with setupViews. Lifecycle, error and bus-event
 * overrides move the superclass body onto the UI thread, while loading and cart methods run it on
 * BackgroundExecutor. The nested builder fills the launching Intent under the same keys readExtras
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
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import cz.dranetro.app.R.id;
import cz.dranetro.app.R.layout;
import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.AddDiscountEvent;
import cz.dranetro.app.events.AddProductToListEvent;
import cz.dranetro.app.events.CreateProductListEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.events.ProductDetailEvent;
import cz.dranetro.app.events.ProductFavoriteEvent;
import cz.dranetro.app.events.ProductListsEvent;
import cz.dranetro.app.events.ProductTechSpecsEvent;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.services.CartService_;
import cz.dranetro.app.services.ImageService_;
import cz.dranetro.app.services.ProductService_;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.ProductList;
import cz.dranetro.app.views.DiscountPopupView;
import cz.dranetro.app.views.LoadingView;
import cz.dranetro.app.views.ProductLabelView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductDetailActivity_ extends ProductDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_; each setContentView overload fires it, which
     * leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration inside init_
        // attaches to it; the notifier that was current before is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass onCreate can already use the services,
        // productId and product.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back, so registrations made after this point no longer attach
        // to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate, so this class has not yet bound the view fields while the
        // superclass onCreate runs; this call is what triggers onViewChanged.
        setContentView(layout.activity_product_detail);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each collaborator comes from its own accessor; the ones below receive this activity as
        // their context.
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        cartService = CartService_.getInstance_(this);
        productService = ProductService_.getInstance_(this);
        imageService = ImageService_.getInstance_(this);
        // Reads the extras last, once the collaborators are set.
        readExtras();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifies only after the superclass has installed the hierarchy, so the findViewById
        // calls in onViewChanged see the new views; the other two overloads do the same.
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
     * Callers start this screen through the returned builder, whose setters store extras under the
     * keys readExtras looks for.
     */
    public static ProductDetailActivity_.ProductDetailIntentBuilder intentBuilder(Context context) {
        return new ProductDetailActivity_.ProductDetailIntentBuilder(context);
    }

    // Binds the layout's views and click handlers once the content view is set.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks that id; the fields are assigned either way,
        // and the listeners below are attached only to views that were found.
        toolbar = ((Toolbar) hasViews.findViewById(id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(id.drawerLayout));
        imagesPager = ((ViewPager) hasViews.findViewById(id.imagesPager));
        snackbar = ((TextView) hasViews.findViewById(id.snackbar));
        discountPopup = ((DiscountPopupView) hasViews.findViewById(id.discountPopup));
        techParamsContainer = hasViews.findViewById(id.techParamsContainer);
        scrollView = ((ObservableScrollView) hasViews.findViewById(id.scrollView));
        indicator = ((CirclePageIndicator) hasViews.findViewById(id.indicator));
        availability = ((TextView) hasViews.findViewById(id.availability));
        warranty = ((TextView) hasViews.findViewById(id.warranty));
        items = ((LinearLayout) hasViews.findViewById(id.items));
        descriptionText = ((TextView) hasViews.findViewById(id.descriptionText));
        labelView = ((ProductLabelView) hasViews.findViewById(id.labelView));
        price = ((TextView) hasViews.findViewById(id.price));
        priceBeforeSale = ((TextView) hasViews.findViewById(id.priceBeforeSale));
        relatedProductsRecyclerView = ((RecyclerView) hasViews.findViewById(id.relatedProductsRecyclerView));
        discount = ((TextView) hasViews.findViewById(id.discount));
        conditionInfo = ((TextView) hasViews.findViewById(id.conditionInfo));
        toolbarTitle = ((TextView) hasViews.findViewById(id.toolbarTitle));
        title = ((TextView) hasViews.findViewById(id.title));
        listsLayout = hasViews.findViewById(id.listsLayout);
        btnFav = ((Button) hasViews.findViewById(id.btnFav));
        listsSpinner = ((AppCompatSpinner) hasViews.findViewById(id.listsSpinner));
        cartButton = ((Button) hasViews.findViewById(id.cartButton));
        footer = hasViews.findViewById(id.footer);
        ratingLayout = hasViews.findViewById(id.ratingLayout);
        ratingBar = ((SimpleRatingBar) hasViews.findViewById(id.rating_bar));
        ratingDescription = ((TextView) hasViews.findViewById(id.rating_description));
        // These two views are held only as locals, since they are needed here only to attach click
        // handlers.
        View descriptionView = hasViews.findViewById(id.description);
        View webView = hasViews.findViewById(id.web);
        // With these null checks a layout missing one of the views still binds; that view just
        // gets no handler.
        if (ratingLayout!= null) {
            ratingLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailActivity_.this.openRatingDialog();
                }

            }
            );
        }
        if (descriptionView!= null) {
            descriptionView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailActivity_.this.openDescription();
                }

            }
            );
        }
        if (webView!= null) {
            webView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailActivity_.this.openWeb();
                }

            }
            );
        }
        if (btnFav!= null) {
            btnFav.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailActivity_.this.onFavoriteClick();
                }

            }
            );
        }
        if (cartButton!= null) {
            cartButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailActivity_.this.onCartClick();
                }

            }
            );
        }
        // Runs after every field is bound, and again each time a setContentView overload fires the
        // notifier.
        setupViews();
    }

    private void readExtras() {
        // getExtras can return null for an intent without extras, and then both fields keep their
        // current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present are copied, so a missing key leaves the field unchanged
            // rather than setting it to null.
            if (extras_.containsKey("productId")) {
                productId = extras_.getString("productId");
            }
            if (extras_.containsKey("product")) {
                // The value is read back as a Serializable and cast, which matches how setProduct
                // stores it.
                product = ((Product) extras_.getSerializable("product"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so productId and product follow the new intent; keys absent from
        // it leave the old values in place.
        readExtras();
    }

    @Override
    public void onStartUi() {
        // Posts the superclass body to the main thread with zero delay, so it runs in a later
        // message and not inline; callers can't rely on its effects when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onStartUi();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onStopDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onStopDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception e) {
        // Exceptions from background tasks are reported on the UI thread; e is captured in the
        // Runnable and handled later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.handleException(e);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int errorCode) {
        // Like handleException, the error code is handled on the UI thread in a later message.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.handleErrorResource(errorCode);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onUpdateCartEventBase(final UpdateCartEvent e) {
        // Bus events may arrive on any thread; the handler reposts so the superclass code touching
        // views runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onUpdateCartEventBase(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onGetCartEventBase(final GetCartEvent e) {
        // GetCartEvent has a second subscriber here, onGetCartEvent, so each such event queues two
        // separate UI tasks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onGetCartEventBase(e);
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
                ProductDetailActivity_ .super.onUnathorizedError(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onProductDetailEvent(final ProductDetailEvent e) {
        // The loaded product detail is applied on the UI thread, in a task posted after the
        // current one.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onProductDetailEvent(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onProductTechSpecsEvent(final ProductTechSpecsEvent e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onProductTechSpecsEvent(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onGalleryPageSelectedEvent(final ProductGalleryActivity.GalleryPageSelectedEvent pageSelectedEvent) {
        // Takes the page-selected event type declared inside ProductGalleryActivity.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onGalleryPageSelectedEvent(pageSelectedEvent);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onProductFavoriteEvent(final ProductFavoriteEvent e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onProductFavoriteEvent(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onAddDiscountEvent(final AddDiscountEvent e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onAddDiscountEvent(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onGetCartEvent(final GetCartEvent e) {
        // Second subscriber for GetCartEvent alongside onGetCartEventBase; the bus invokes both
        // for the same event.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onGetCartEvent(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onCartUpdate(final UpdateCartEvent e) {
        // Second subscriber for UpdateCartEvent next to onUpdateCartEventBase; each one posts its
        // own UI task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onCartUpdate(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onGetProductLists(final ProductListsEvent e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onGetProductLists(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onAddProductToList(final AddProductToListEvent e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onAddProductToList(e);
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void onCreateProductList(final CreateProductListEvent e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductDetailActivity_ .super.onCreateProductList(e);
            }

        }
        , 0);
    }

    @Override
    protected void onProductListLoaded(final ProductList productList) {
        // Moves the superclass body onto a BackgroundExecutor thread, so this returns right away
        // and the work runs later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailActivity_ .super.onProductListLoaded(productList);
                } catch (Throwable e) {
                    // A Throwable from the background body goes to the process-wide default
                    // uncaught-exception handler and is not swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void loadData() {
        // The superclass loading logic runs off the UI thread; anything it does to views has to
        // pass through the UI-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailActivity_ .super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getProduct() {
        // The task carries the id "getProduct" in BackgroundExecutor, with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getProduct", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailActivity_ .super.getProduct();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getTechSpecs() {
        // Runs under the id "getTechSpecs"; the UI receives the specs through
        // onProductTechSpecsEvent, which is also reposted to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getTechSpecs", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailActivity_ .super.getTechSpecs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void addProductToCart() {
        // Returns before the superclass body has run, so nothing in this method shows whether
        // adding to the cart succeeded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("addProductToCart", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailActivity_ .super.addProductToCart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void refreshData() {
        // Refreshes off the UI thread, with failures sent to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailActivity_ .super.refreshData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Stores extras in the intent; startForResult picks the launcher in this order: support
     * fragment, then platform fragment, then an Activity context, and finally a plain
     * startActivity.
     */
    public static class ProductDetailIntentBuilder
        extends ActivityIntentBuilder<ProductDetailActivity_.ProductDetailIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ProductDetailIntentBuilder(Context context) {
            super(context, ProductDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When a fragment starts the activity, the result is delivered to that fragment and
            // not to its host.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Launching with an options bundle needs Jelly Bean or later; on older
                    // versions lastOptions is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat takes care of passing the options on versions where the
                        // platform supports them.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context can't receive a result, so requestCode is ignored
                        // here and the activity is just started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter is bound to the same context, so the caller can keep setting up
            // the launch after it starts.
            return new PostActivityStarter(context);
        }

        public ProductDetailActivity_.ProductDetailIntentBuilder setProductId(String productId) {
            // The key "productId" has to match the one readExtras checks.
            return super.extra("productId", productId);
        }

        public ProductDetailActivity_.ProductDetailIntentBuilder setProduct(Product product) {
            // Stored as a Serializable extra and cast back to Product in readExtras.
            return super.extra("product", product);
        }

    }

}
