/*
 * Wraps the cart screen in three ways: the app, session and component references are set before
 * the base onCreate, the shared toolbar, drawer and loading views are found by id after every
 * content change, and the loading, error and bus callbacks run on the main thread. onCreate makes
 * this instance's notifier current while injecting, restores the previous one, then sets the
 * toolbar layout, which leads to onViewChanged and setupViews. The nested builder aims an Intent
 * at CartActivity_ from any Context.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Context;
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
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding and main-thread dispatch on top of CartActivity. This screen reads no
 * intent extras.
 */
public final class CartActivity_ extends CartActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Builds an Intent for CartActivity_ that carries no screen-specific extras.
     */
    public static class CartActivityBuilder extends ActivityIntentBuilder<CartActivityBuilder>
    {

        /**
         * Chooses a launcher by what the builder holds: support fragment, then framework fragment,
         * then an Activity context, then any other Context. Only the last path cannot deliver a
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
                // With an Activity context, the result reaches that activity's onActivityResult
                // under requestCode.
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                // A non-activity context drops requestCode entirely; from API 16 it still passes
                // lastOptions.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    context.startActivity(intent, lastOptions);
                else
                    context.startActivity(intent);
            }
            // Callers may chain a transition animation on the returned starter.
            return new PostActivityStarter(context);
        }

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Any Context can launch the cart, but only an Activity context gets a result back from
         * startForResult.
         */
        public CartActivityBuilder(Context context)
        {
            super(context, CartActivity_.class);
        }
    }


    public CartActivity_()
    {
        // One notifier per instance; inject registers this activity with it.
        viewHelper = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Swapping the static notifier first lets registerOnViewChangedListener in inject attach
        // this activity to viewHelper.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // The injected references are assigned before the base onCreate runs, so the base code can
        // use them.
        inject(bundle);
        super.onCreate(bundle);
        // Puts the previous notifier back so later registrations do not land on viewHelper.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the override below, which binds views and calls setupViews.
        setContentView(cz.dranetro.app.R.layout.activity_with_toolbar);
    }

    private void inject(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
    }

    /**
     * Each overload re-notifies, so fields are rebound and setupViews runs again after any content
     * change.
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
     * Chain start() or startForResult on the returned builder.
     */
    public static CartActivityBuilder builderFor(Context context)
    {
        return new CartActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A view absent from the current layout comes back null and overwrites any earlier
        // binding.
        toolbar = (Toolbar)hasViews.findViewById(cz.dranetro.app.R.id.toolbar);
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = (LoadingView)hasViews.findViewById(cz.dranetro.app.R.id.loadingView);
        contentFrame = (FrameLayout)hasViews.findViewById(cz.dranetro.app.R.id.content_frame);
        drawerLayout = (DrawerLayout)hasViews.findViewById(cz.dranetro.app.R.id.drawerLayout);
        // Called last so setupViews sees every bound field.
        setupViews();
    }

    @Override
    public void showLoading()
    {
        // Posted to the main-thread handler with no delay, so the base method runs later on that
        // thread even when this is called from it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CartActivity_.super.showLoading();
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
                CartActivity_.super.hideLoading();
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
                CartActivity_.super.showContent();
            }

        }, 0L);
    }

    @Override
    protected void handleException(final Exception exception)
    {
        // The final parameter lets the queued task hand the same exception to the base handler.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CartActivity_.super.handleException(exception);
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
                CartActivity_.super.handleErrorResource(errorMessage);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUpdateCartEventBase(final UpdateCartEvent event)
    {
        // The bus delivers on the posting thread, so each cart event is re-queued for the base
        // handler to run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CartActivity_.super.onUpdateCartEventBase(event);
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
                CartActivity_.super.onGetCartEventBase(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUnathorizedError(final UnauthorizedErrorEvent event)
    {
        // Unauthorized errors are queued the same way, so the base reaction always runs on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CartActivity_.super.onUnathorizedError(event);
            }

        }, 0L);
    }

    /**
     * Created per instance in the constructor and used by all three setContentView overloads.
     */
    private final OnViewChangedNotifier viewHelper;
}
