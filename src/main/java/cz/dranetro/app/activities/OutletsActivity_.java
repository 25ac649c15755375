package cz.dranetro.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import cz.dranetro.app.views.LoadingView;

import org.a.a.b_2;

/**
 * Subclass of OutletsActivity that assigns its services and views and wraps its callbacks. It
 * reads no intent extras.
 */
public final class OutletsActivity_
    extends OutletsActivity
    implements org.a.a.c.a_2, org.a.a.c.b
{

    private final org.a.a.c.c onViewChangedNotifier_ = new org.a.a.c.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is passed back after super.onCreate, so the swap to
        // onViewChangedNotifier_ lasts only through injection and the superclass onCreate.
        org.a.a.c.c previousNotifier = org.a.a.c.c.a(onViewChangedNotifier_);
        // Fields are injected before super.onCreate so the superclass onCreate can rely on app,
        // sessionManager and activityComponent.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c.a(previousNotifier);
        // The layout is attached after the restore step. All three setContentView overloads pass
        // this activity to onViewChangedNotifier_ afterwards.
        setContentView(R.layout.activity_with_toolbar);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        org.a.a.c.c.a((org.a.a.c.b) this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager.getInstance(this);
        activityComponent = ActivityComponent.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Placed after super.setContentView so the views of the new layout exist when this runs.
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

    public static OutletsActivityBuilder intentBuilder(Context context) {
        return new OutletsActivityBuilder(context);
    }

    /**
     * A field becomes null when its id is absent from the layout. afterViews runs once all five
     * are assigned.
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

    @Override
    public void onStartDeferred() {
        // The superclass call is made only from the Runnable given to b_2.a. Each override below
        // does the same, and its parameters are final so the anonymous Runnable can capture them.
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onStartDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void onError(final Exception throwable) {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onError(throwable);
            }

        }
        , 0);
    }

    @Override
    protected void onErrorCode(final int code) {
        b_2 .a("", new Runnable() {




            @Override
            public void run() {
 OutletsActivity_.super.onErrorCode(code);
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
 OutletsActivity_.super.onUpdateCartEventBase(cartEvent);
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
 OutletsActivity_.super.onGetCartEventBase(event);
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
 OutletsActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    public static class OutletsActivityBuilder
        extends org.a.a.a.a_2<OutletsActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public OutletsActivityBuilder(Context context) {
            super(context, OutletsActivity_.class);
        }

        /**
         * Preference order is support fragment, platform fragment, Activity context, other
         * context. On the last path requestCode has no effect and no result is returned.
         */
        @Override
        public org.a.a.a.e a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The Bundle-taking overloads exist from API 16 (JELLY_BEAN). Older releases
                    // call the two-argument form without that Bundle.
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

    }

}
