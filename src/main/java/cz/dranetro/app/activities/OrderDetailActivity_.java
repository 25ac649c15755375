package cz.dranetro.app.activities;

import android.app.Activity;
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
import cz.dranetro.app.model.PersonalOrder;
import cz.dranetro.app.views.LoadingView;

import org.a.a.b_2;

/**
 * Subclass of OrderDetailActivity that fills its fields (app, sessionManager, activityComponent,
 * order and the views) and routes its callbacks through wrappers.
 */
public final class OrderDetailActivity_
    extends OrderDetailActivity
    implements org.a.a.c.a_2, org.a.a.c.b
{

    private final org.a.a.c.c onViewChangedNotifier_ = new org.a.a.c.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to the same call once super.onCreate returns, so
        // onViewChangedNotifier_ stays in place only while injection and the superclass onCreate
        // run.
        org.a.a.c.c previousNotifier = org.a.a.c.c.a(onViewChangedNotifier_);
        // Injection runs before super.onCreate so the superclass onCreate already sees app,
        // sessionManager, activityComponent and order set.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c.a(previousNotifier);
        // The layout is set only after the earlier value has been restored. Every setContentView
        // overload then hands this activity to onViewChangedNotifier_.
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
        // This call comes after the layout is attached, so any lookup by id it leads to sees the
        // new views.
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

    public static OrderDetailActivityBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new OrderDetailActivityBuilder(fragment);
    }

    /**
     * findViewById returns null for an id that the current layout lacks. afterViews runs only
     * after all five fields are assigned.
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
        // With no extras or no "order" key, order keeps its current value. A value under "order"
        // that is not a PersonalOrder makes the cast throw ClassCastException.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("order")) {
                order = ((PersonalOrder) extras_.getSerializable("order"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so order follows the new intent. A new intent without "order" leaves the
        // old value in place.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onStartDeferred() {
        // The superclass call happens only inside the Runnable given to b_2.a, not directly here.
        // The handlers below follow the same pattern, and their parameters are final because the
        // anonymous Runnable captures them.
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onStartDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void onError(final Exception throwable) {
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onError(throwable);
            }

        }
        , 0);
    }

    @Override
    protected void onErrorCode(final int code) {
        b_2 .a("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onErrorCode(code);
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
 OrderDetailActivity_.super.onUpdateCartEventBase(cartEvent);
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
 OrderDetailActivity_.super.onGetCartEventBase(event);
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
 OrderDetailActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    public static class OrderDetailActivityBuilder
        extends org.a.a.a.a_2<OrderDetailActivityBuilder>
    {

        private android.support.v4.app.Fragment fragment;
        private android.app.Fragment fragment_;

        /**
         * fragment must be non-null. Its getActivity() becomes the context passed up, and the
         * fragment itself is kept for starting the activity.
         */
        public OrderDetailActivityBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OrderDetailActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public org.a.a.a.e a(int requestCode) {
            // Order of preference is support fragment, then platform fragment, then an Activity
            // context, then any other context. On that last path requestCode is dropped and no
            // result comes back.
            if (fragment!= null) {
                fragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overloads that take a third Bundle argument exist from API 16
                    // (JELLY_BEAN). On older releases that argument is not passed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment_.startActivityForResult(c, requestCode);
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

        /**
         * Stored under "order", the same key loadExtras reads. Renaming one without the other
         * leaves order unset.
         */
        public OrderDetailActivityBuilder withOrder(PersonalOrder order) {
            return super.a("order", order);
        }

    }

}
