/*
 * Wraps the full-text search screen in three ways. Before the base onCreate it sets the app,
 * session, component and navigation helper and reads the query extra. After each content change it
 * binds the toolbar, drawer, recycler and empty views, then calls setupViews. It also moves UI and
 * bus callbacks to the main thread. loadData goes the other way, onto a background executor, and
 * any wrapped method it calls from there is still queued back to the main thread through the
 * overrides here. The builder carries the query string.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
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
import cz.dranetro.app.events.FullTextEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.helpers.NavigationHelper_;
import cz.dranetro.app.views.EmptyView;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding, the query extra, main-thread dispatch and background loading on top of
 * FullTextActivity.
 */
public final class FullTextActivity_ extends FullTextActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent builder for FullTextActivity_. setQuery writes the "query" key that readExtras reads.
     */
    public static class FullTextActivityBuilder extends ActivityIntentBuilder<FullTextActivityBuilder>
    {

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context, then
         * a plain Context, in that order. Only the last path loses requestCode and returns no
         * result.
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
            // The returned starter allows a transition animation to be chained after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * A null query still adds the key, so readExtras would then set query to null.
         */
        public FullTextActivityBuilder setQuery(String query)
        {
            return super.extra("query", query);
        }

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Any Context can launch the search, but only an Activity context receives a result.
         */
        public FullTextActivityBuilder(Context context)
        {
            super(context, FullTextActivity_.class);
        }
    }


    public FullTextActivity_()
    {
        viewHelper = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The current notifier must be viewHelper while inject registers this activity as a
        // listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // The query and the helpers are in place before the base onCreate runs.
        inject(bundle);
        super.onCreate(bundle);
        // The previous notifier comes back once the base onCreate is done.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the recycler and empty views and calls setupViews.
        setContentView(cz.dranetro.app.R.layout.activity_full_text);
    }

    private void inject(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        navigationHelper = NavigationHelper_.getInstance_(this);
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
     * Typical use is builderFor(context).setQuery(text).start().
     */
    public static FullTextActivityBuilder builderFor(Context context)
    {
        return new FullTextActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each notification rebinds every field, and an id absent from the layout leaves its field
        // null.
        toolbar = (Toolbar)hasViews.findViewById(cz.dranetro.app.R.id.toolbar);
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = (LoadingView)hasViews.findViewById(cz.dranetro.app.R.id.loadingView);
        contentFrame = (FrameLayout)hasViews.findViewById(cz.dranetro.app.R.id.content_frame);
        drawerLayout = (DrawerLayout)hasViews.findViewById(cz.dranetro.app.R.id.drawerLayout);
        recyclerView = (RecyclerView)hasViews.findViewById(cz.dranetro.app.R.id.recyclerView);
        emptyView = (EmptyView)hasViews.findViewById(cz.dranetro.app.R.id.emptyView);
        // Called last so setupViews sees the recycler and empty views bound.
        setupViews();
    }

    /**
     * Missing extras or a missing key leave query unchanged. An intent that maps "query" to
     * "shoes" sets query to "shoes".
     */
    private void readExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("query"))
            query = bundle.getString("query");
    }

    /**
     * A replaced intent updates query only; nothing is reloaded or rebound here.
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
        // Posted to the main-thread handler even when already on that thread, so this returns
        // before the base method runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                FullTextActivity_.super.showLoading();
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
                FullTextActivity_.super.hideLoading();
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
                FullTextActivity_.super.showContent();
            }

        }, 0L);
    }

    @Override
    protected void handleException(final Exception exception)
    {
        // The exception is carried in the final parameter to the queued main-thread task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                FullTextActivity_.super.handleException(exception);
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
                FullTextActivity_.super.handleErrorResource(errorMessage);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUpdateCartEventBase(final UpdateCartEvent event)
    {
        // The bus calls subscribers on the posting thread, so the base handler is re-queued onto
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                FullTextActivity_.super.onUpdateCartEventBase(event);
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
                FullTextActivity_.super.onGetCartEventBase(event);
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
                FullTextActivity_.super.onUnathorizedError(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUpdateCartEvent(final UpdateCartEvent event)
    {
        // Along with onUpdateCartEventBase, this receives each UpdateCartEvent while the activity
        // is registered, and each handler runs as its own main-thread task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                FullTextActivity_.super.onUpdateCartEvent(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onFullTextEvent(final FullTextEvent event)
    {
        // The base handler for FullTextEvent runs on the main thread, whatever thread posted the
        // event.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                FullTextActivity_.super.onFullTextEvent(event);
            }

        }, 0L);
    }

    @Override
    public void loadData()
    {
        // Returns at once; the base loadData runs on a BackgroundExecutor worker with zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    // Calls are virtual, so showLoading, hideLoading, showContent or
                    // handleException invoked from the base loadData reach the overrides above and
                    // are queued to the main thread.
                    FullTextActivity_.super.loadData();
                }
                catch(Throwable throwable)
                {
                    // Any throwable from the base loadData goes to the default uncaught-exception
                    // handler together with the worker thread. It is reported the way an uncaught
                    // exception on that thread would be.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    /**
     * Created in the constructor and used by all three setContentView overloads.
     */
    private final OnViewChangedNotifier viewHelper;
}
