/*
 * Wraps the category screen in three ways: its collaborators and the category id and name extras
 * are set before the base onCreate, its drawer-layout views are found by id after each content
 * change, and its UI, cart and filter callbacks run on the main thread. onCreate injects under
 * this instance's notifier, calls the base onCreate, restores the old notifier and sets the
 * sub-drawer layout, which leads through onViewChanged to setupViews. readExtras runs at injection
 * and again whenever setIntent replaces the intent. The builder carries both extras as strings.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;

import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.events.FilterStateChangedEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding, category extras and main-thread dispatch on top of CategoryActivity.
 */
public final class CategoryActivity_ extends CategoryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent builder for CategoryActivity_. setIdCategory and setCategoryName write the two keys
     * that readExtras looks for.
     */
    public static class CategoryActivityBuilder extends ActivityIntentBuilder<CategoryActivityBuilder>
    {

        /**
         * Launch order: support fragment, then framework fragment, then an Activity context, then
         * a plain Context start that cannot return a result and ignores requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(fragment != null)
            {
                // The options overloads exist only from API 16, so earlier releases launch without
                // lastOptions.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                else
                    fragment.startActivityForResult(intent, requestCode);
            } else
            if(context instanceof Activity)
            {
                // ActivityCompat applies lastOptions only where the platform supports it.
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    context.startActivity(intent, lastOptions);
                else
                    context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a String extra under "idCategory". A null value still creates the key, so
         * readExtras would then set idCategory to null.
         */
        public CategoryActivityBuilder setIdCategory(String idCategory)
        {
            return super.extra("idCategory", idCategory);
        }

        /**
         * Same pattern for "categoryName"; each setter returns the builder so calls can be
         * chained.
         */
        public CategoryActivityBuilder setCategoryName(String categoryName)
        {
            return super.extra("categoryName", categoryName);
        }

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Any Context can launch this screen, but startForResult delivers a result only to an
         * Activity context.
         */
        public CategoryActivityBuilder(Context context)
        {
            super(context, CategoryActivity_.class);
        }
    }


    public CategoryActivity_()
    {
        viewHelper = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Made current before inject, because registering the listener attaches it to whichever
        // notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // The id and name are read here, so the base onCreate can already use them.
        inject(bundle);
        super.onCreate(bundle);
        // Restored once the base onCreate has finished.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds views and calls setupViews.
        setContentView(cz.dranetro.app.R.layout.activity_drawer_sub);
    }

    private void inject(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        readExtras();
    }

    /**
     * Each overload re-notifies, so fields are rebound and setupViews runs again.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    /**
     * Typical use is builderFor(context).setIdCategory(id).setCategoryName(name).start().
     */
    public static CategoryActivityBuilder builderFor(Context context)
    {
        return new CategoryActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Rebinding happens on every notification, and a view id missing from the layout turns its
        // field null.
        toolbar = (Toolbar)hasViews.findViewById(cz.dranetro.app.R.id.toolbar);
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = (LoadingView)hasViews.findViewById(cz.dranetro.app.R.id.loadingView);
        contentFrame = (FrameLayout)hasViews.findViewById(cz.dranetro.app.R.id.content_frame);
        drawerLayout = (DrawerLayout)hasViews.findViewById(cz.dranetro.app.R.id.drawerLayout);
        setupViews();
    }

    /**
     * Each key is checked on its own. An intent with only "idCategory" updates that field and
     * leaves categoryName as it was, and an intent with no extras leaves both unchanged.
     */
    private void readExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("idCategory"))
                idCategory = bundle.getString("idCategory");
            if(bundle.containsKey("categoryName"))
                categoryName = bundle.getString("categoryName");
        }
    }

    /**
     * A replaced intent refreshes both fields, but no views are rebound and setupViews is not
     * called.
     */
    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        readExtras();
    }

    @Override
    public void showLoading()
    {
        // Queued on the main-thread handler with zero delay, so the call returns before the base
        // method runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.showLoading();
            }

        }, 0L);
    }

    @Override
    public void hideLoading()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.hideLoading();
            }

        }, 0L);
    }

    @Override
    public void showContent()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.showContent();
            }

        }, 0L);
    }

    @Override
    protected void handleException(final Exception exception)
    {
        // The exception travels in the final parameter to the main-thread task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.handleException(exception);
            }

        }, 0L);
    }

    @Override
    protected void handleErrorResource(final int errorMessage)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.handleErrorResource(errorMessage);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUpdateCartEventBase(final UpdateCartEvent event)
    {
        // Both this method and onUpdateCartEvent subscribe to UpdateCartEvent. While the activity
        // is registered, each such event therefore queues two separate main-thread tasks.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.onUpdateCartEventBase(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onGetCartEventBase(final GetCartEvent event)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.onGetCartEventBase(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUnathorizedError(final UnauthorizedErrorEvent event)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.onUnathorizedError(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUpdateCartEvent(final UpdateCartEvent event)
    {
        // The screen-level cart handler; like the base one, it is moved to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.onUpdateCartEvent(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onFilterStateChanged(final FilterStateChangedEvent event)
    {
        // Filter changes may be posted from any thread, so the base reaction is moved to the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CategoryActivity_.super.onFilterStateChanged(event);
            }

        }, 0L);
    }

    /**
     * Per-instance notifier created in the constructor and fired by every setContentView overload.
     */
    private final OnViewChangedNotifier viewHelper;
}
