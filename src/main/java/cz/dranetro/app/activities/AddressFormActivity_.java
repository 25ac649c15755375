/*
 * Prepares the address form around the base AddressFormActivity lifecycle. The app, the session,
 * component and wishlist references, and the address extra are all assigned before the base
 * onCreate runs, and the view fields are looked up by id each time content is set. A per-instance
 * notifier joins these two stages: it is current during injection, so this activity becomes its
 * listener, and setContentView later fires it. Callbacks that touch views, including the bus
 * subscribers, are posted to the main thread rather than run on the caller's thread. The nested
 * builder launches the form from a support fragment so it can return a result.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatSpinner;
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
import cz.dranetro.app.events.DeliveryAddressCudEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.services.WishlistManager_;
import cz.dranetro.app.model.Address;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding, intent extras and main-thread dispatch on top of AddressFormActivity; the layout
 * is set in onCreate, and onViewChanged then binds the form fields and runs setupViews.
 */
public final class AddressFormActivity_ extends AddressFormActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the address extra and launch options into an Intent aimed at AddressFormActivity_,
     * then sends it with startForResult.
     */
    public static class AddressFormBuilder extends ActivityIntentBuilder<AddressFormBuilder>
    {

        /**
         * Picks a launcher in a fixed order: the support fragment if one is held, so the result
         * comes back to that fragment; then a framework fragment; then the context as an Activity.
         * Any other context falls back to plain startActivity, which ignores requestCode and
         * returns no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // The support-fragment call takes no options bundle, so lastOptions is dropped on this
            // path.
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(fragment != null)
            {
                // The overloads that take an options bundle exist only from API 16, so older
                // devices launch without lastOptions.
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
            // The returned starter wraps the same context, so callers can chain a transition
            // animation after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the address under "address", the key readExtras reads back with getSerializable.
         * Passing null still creates the key, so the form then receives a null address.
         */
        public AddressFormBuilder setAddress(Address address)
        {
            return super.extra("address", address);
        }

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Takes the fragment's host activity as the context, so the fragment has to be attached
         * when this runs. The fragment is kept so that startForResult routes the result back to
         * it.
         */
        public AddressFormBuilder(Fragment fragment)
        {
            super(fragment.getActivity(), AddressFormActivity_.class);
            supportFragment = fragment;
        }
    }


    public AddressFormActivity_()
    {
        // Each instance has its own notifier, so this activity's bindings are not mixed with those
        // of other objects.
        viewHelper = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // registerOnViewChangedListener inside inject attaches to whichever notifier is current.
        // This swap must therefore come first to tie onViewChanged to viewHelper.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Runs before the base onCreate, so the base class already sees the injected references
        // and the address extra.
        inject(bundle);
        super.onCreate(bundle);
        // Restoring the previous notifier keeps later registrations from attaching to this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate. Through the override below it fires onViewChanged, which
        // binds the views and calls setupViews.
        setContentView(cz.dranetro.app.R.layout.activity_address_form);
    }

    private void inject(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        wishlistManager = WishlistManager_.getInstance_(this);
        readExtras();
    }

    /**
     * Each setContentView overload re-notifies, so view fields are rebound and setupViews runs
     * again after any content change.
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
     * Entry point for opening the form from a support fragment: chain setAddress, then
     * startForResult, so the result returns to that fragment.
     */
    public static AddressFormBuilder builderFor(Fragment fragment)
    {
        return new AddressFormBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Every field is reassigned on each notification. A layout that lacks one of these ids
        // therefore sets that field to null rather than keeping an older view.
        toolbar = (Toolbar)hasViews.findViewById(cz.dranetro.app.R.id.toolbar);
        // rootView is the window's content container, which exists whatever layout is set.
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = (LoadingView)hasViews.findViewById(cz.dranetro.app.R.id.loadingView);
        contentFrame = (FrameLayout)hasViews.findViewById(cz.dranetro.app.R.id.content_frame);
        drawerLayout = (DrawerLayout)hasViews.findViewById(cz.dranetro.app.R.id.drawerLayout);
        spinner = (AppCompatSpinner)hasViews.findViewById(cz.dranetro.app.R.id.spinner);
        emailInput = (TextInputLayout)hasViews.findViewById(cz.dranetro.app.R.id.emailTextInput);
        phoneInput = (TextInputLayout)hasViews.findViewById(cz.dranetro.app.R.id.phoneTextInput);
        streetInput = (TextInputLayout)hasViews.findViewById(cz.dranetro.app.R.id.streetTextInput);
        cityInput = (TextInputLayout)hasViews.findViewById(cz.dranetro.app.R.id.cityTextInput);
        zipInput = (TextInputLayout)hasViews.findViewById(cz.dranetro.app.R.id.zipTextInput);
        faxInput = (TextInputLayout)hasViews.findViewById(cz.dranetro.app.R.id.faxTextInput);
        addresseInput = (TextInputLayout)hasViews.findViewById(cz.dranetro.app.R.id.addresseTextInput);
        noteInput = (TextInputLayout)hasViews.findViewById(cz.dranetro.app.R.id.noteTextInput);
        // The click listener is attached only if the layout has a save button. A click calls
        // save.
        View view = hasViews.findViewById(cz.dranetro.app.R.id.save);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // The qualified this calls the activity's save, not a method of the anonymous
                    // listener.
                    AddressFormActivity_.this.save();
                }

            });
        // Called last so setupViews sees every field bound.
        setupViews();
    }

    /**
     * getExtras returns null for an intent that has no extras. In that case, or when the key is
     * absent, address keeps its current value and is not cleared.
     */
    private void readExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // For example, an intent with only other keys leaves address unchanged, while one that
        // maps "address" to null sets it to null.
        if(bundle != null && bundle.containsKey("address"))
            address = (Address)bundle.getSerializable("address");
    }

    /**
     * Re-reads the address when the activity's intent is replaced. No views are rebound here, so
     * setupViews does not run again.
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
        // UiThreadExecutor posts the base call to the main-thread handler even when it is already
        // on that thread, so this method returns before the loading view changes.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                AddressFormActivity_.super.showLoading();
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
                AddressFormActivity_.super.hideLoading();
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
                AddressFormActivity_.super.showContent();
            }

        }, 0L);
    }

    @Override
    protected void handleException(final Exception exception)
    {
        // The exception is captured through the final parameter and handed to the base handler
        // later, on the main thread, after this call has returned.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                AddressFormActivity_.super.handleException(exception);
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
                AddressFormActivity_.super.handleErrorResource(errorMessage);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onUpdateCartEventBase(final UpdateCartEvent event)
    {
        // The bus invokes subscribers on the posting thread. Re-queuing here lets the base handler
        // touch views wherever the event was posted.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                AddressFormActivity_.super.onUpdateCartEventBase(event);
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
                AddressFormActivity_.super.onGetCartEventBase(event);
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
                AddressFormActivity_.super.onUnathorizedError(event);
            }

        }, 0L);
    }

    @Override
    @Subscribe
    public void onDeliveryAddressCUD(final DeliveryAddressCudEvent event)
    {
        // DeliveryAddressCudEvent instances are likewise moved to the main thread before the base
        // handler reacts to them.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                AddressFormActivity_.super.onDeliveryAddressCUD(event);
            }

        }, 0L);
    }

    /**
     * Set once in the constructor. All three setContentView overloads notify through it.
     */
    private final OnViewChangedNotifier viewHelper;
}
