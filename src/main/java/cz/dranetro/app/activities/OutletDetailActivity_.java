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

import com.squareup.b.h;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.b.ActivityComponent;
import cz.dranetro.app.b.UnauthorizedErrorEvent;
import cz.dranetro.app.b.UpdateCartEvent;
import cz.dranetro.app.b.GetCartEvent;
import cz.dranetro.app.c.SessionManager;
import cz.dranetro.app.model.Outlet;
import cz.dranetro.app.views.LoadingView;

import org.a.a.b_2;

/**
 * Subclass of OutletDetailActivity that assigns its fields (services, outlet and views) and wraps
 * its callbacks, so callers should start this class rather than the parent.
 */
public final class OutletDetailActivity_
    extends OutletDetailActivity
    implements org.a.a.c.a_2, org.a.a.c.b
{

    private final org.a.a.c.c onViewChangedNotifier_ = new org.a.a.c.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is kept and passed back once super.onCreate has finished. This limits
        // the swap of onViewChangedNotifier_ to injection plus the superclass onCreate.
        org.a.a.c.c previousNotifier = org.a.a.c.c.a(onViewChangedNotifier_);
        // This has to come before super.onCreate so the superclass onCreate can already use app,
        // sessionManager, activityComponent and outlet.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c.a(previousNotifier);
        // setContentView is called after the earlier value is restored. Each overload below
        // forwards this activity to onViewChangedNotifier_ once the layout is attached.
        setContentView(R.layout.activity_with_toolbar);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        org.a.a.c.c.a((org.a.a.c.b) this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager.getInstance(this);
        activityComponent = ActivityComponent.getInstance(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static OutletDetailActivityBuilder intentBuilder(Context context) {
        return new OutletDetailActivityBuilder(context);
    }

    /**
     * Any of the five ids missing from the layout yields a null field. afterViews is called last,
     * after every field is assigned.
     */
    @Override
    public void a(org.a.a.c.a_2 hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        contentView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        afterViews();
    }

    private void loadExtras() {
        // Missing extras or a missing "outlet" key leave outlet as it was. A non-Outlet value
        // under that key fails the cast with ClassCastException.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("outlet")) {
                outlet = ((Outlet) extras_.getSerializable("outlet"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloads extras so outlet matches the replacement intent. If that intent lacks "outlet",
        // the previous value stays.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onStartDeferred() {
        // The superclass method is reached only through the Runnable given to b_2.a. The same
        // holds for every override below, whose final parameters are captured by that Runnable.
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onStartDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void onError(final Exception throwable) {
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onError(throwable);
            }

        }
        , 0);
    }

    @Override
    protected void onErrorCode(final int code) {
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OutletDetailActivity_.super.onErrorCode(code);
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
 OutletDetailActivity_.super.onUpdateCartEventBase(cartEvent);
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
 OutletDetailActivity_.super.onGetCartEventBase(event);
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
 OutletDetailActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    public static class OutletDetailActivityBuilder
        extends org.a.a.a.a_2<OutletDetailActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public OutletDetailActivityBuilder(Context context) {
            super(context, OutletDetailActivity_.class);
        }

        /**
         * Tried in order: support fragment, platform fragment, Activity context, plain context.
         * With a plain context, startActivity is used, requestCode is ignored and no result is
         * delivered.
         */
        @Override
        public org.a.a.a.e a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The three-argument overloads with a Bundle exist only from API 16
                    // (JELLY_BEAN). Below that the Bundle is left out.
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

        public OutletDetailActivityBuilder withOutlet(Outlet outlet) {
            // The key "outlet" must match the one loadExtras reads, or outlet is never filled.
            return super.a("outlet", outlet);
        }

    }

}
