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

import com.squareup.b.h;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.b.ActivityComponent;
import cz.dranetro.app.b.ProductDescriptionEvent;
import cz.dranetro.app.b.UnauthorizedErrorEvent;
import cz.dranetro.app.b.UpdateCartEvent;
import cz.dranetro.app.b.GetCartEvent;
import cz.dranetro.app.c.SessionManager;
import cz.dranetro.app.g.CartService;
import cz.dranetro.app.views.LoadingView;

import org.a.a.b_2;

/**
 * Subclass of ProductDescActivity that fills its services, productId and views, and wraps its
 * callbacks and background load.
 */
public final class ProductDescActivity_
    extends ProductDescActivity
    implements org.a.a.c.a_2, org.a.a.c.b
{

    private final org.a.a.c.c onViewChangedNotifier_ = new org.a.a.c.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned is handed back after super.onCreate, so onViewChangedNotifier_ is in
        // place only during injection and the superclass onCreate.
        org.a.a.c.c previousNotifier = org.a.a.c.c.a(onViewChangedNotifier_);
        // Runs before super.onCreate so the superclass onCreate can use app, sessionManager,
        // activityComponent, cartService and productId.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c.a(previousNotifier);
        // This activity uses activity_product_desc rather than activity_with_toolbar. That layout
        // must also contain every id looked up below.
        setContentView(R.layout.activity_product_desc);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        org.a.a.c.c.a((org.a.a.c.b) this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager.getInstance(this);
        activityComponent = ActivityComponent.getInstance(this);
        cartService = CartService.getInstance(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after the layout is attached, so lookups by id see the new views. The other two
        // overloads do the same.
        onViewChangedNotifier_.a((org.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((org.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((org.a.a.c.a_2) this);
    }

    public static ProductDescActivityBuilder intentBuilder(Context context) {
        return new ProductDescActivityBuilder(context);
    }

    /**
     * Any id missing from activity_product_desc leaves its field null. afterViews is called only
     * after all six fields, including descView, are assigned.
     */
    @Override
    public void a(org.a.a.c.a_2 hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        contentView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        descView = ((TextView) hasViews.findViewById(R.id.desc));
        afterViews();
    }

    private void loadExtras() {
        // With no extras or no "productId" key, productId keeps its value. getString returns null
        // when the stored value is not a String.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("productId")) {
                productId = extras_.getString("productId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so productId follows the new intent. An intent without the key keeps the
        // old value.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onStartDeferred() {
        // The superclass method runs only inside the Runnable given to b_2.a. The same holds for
        // the event and error handlers below, whose final parameters that Runnable captures.
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onStartDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void onError(final Exception throwable) {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onError(throwable);
            }

        }
        , 0);
    }

    @Override
    protected void onErrorCode(final int code) {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onErrorCode(code);
            }

        }
        , 0);
    }

    @h
    @Override
    public void onUpdateCartEventBase(final UpdateCartEvent cartEvent) {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onUpdateCartEventBase(cartEvent);
            }

        }
        , 0);
    }

    @h
    @Override
    public void onGetCartEventBase(final GetCartEvent event) {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onGetCartEventBase(event);
            }

        }
        , 0);
    }

    @h
    @Override
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    @h
    @Override
    public void onDescriptionEvent(final ProductDescriptionEvent event) {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 ProductDescActivity_.super.onDescriptionEvent(event);
            }

        }
        , 0);
    }

    @Override
    public void loadInBackground() {
        // The superclass loadInBackground runs inside a() of the object handed to org.a.a.a_2.a,
        // not on the calling path.
        org.a.a.a_2 .a(new org.a.a.a_2 .a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ProductDescActivity_.super.loadInBackground();
                } catch (Throwable e) {
                    // Every Throwable, including Errors, goes to the process-wide default handler
                    // with the current thread instead of escaping a().
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class ProductDescActivityBuilder
        extends org.a.a.a.a_2<ProductDescActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ProductDescActivityBuilder(Context context) {
            super(context, ProductDescActivity_.class);
        }

        @Override
        public org.a.a.a.e a(int requestCode) {
            // Order of preference is support fragment, platform fragment, Activity context, plain
            // context. With a plain context, requestCode is dropped and no result is returned.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The overloads with a third Bundle argument exist from API 16 (JELLY_BEAN).
                    // Before that the Bundle is not passed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
            return new org.a.a.a.e(b);
        }

        public ProductDescActivityBuilder withProductId(String productId) {
            // Stored under "productId", the key loadExtras reads with getString. Both must change
            // together.
            return super.a("productId", productId);
        }

    }

}
