/*
 * Extends OrderDetailActivity with AndroidAnnotations wiring. It fills the superclass fields with
 * shared instances and with the PersonalOrder carried in the launching intent. It binds views each
 * time a content view is set, and it hands lifecycle, error and Otto event callbacks to
 * UiThreadExecutor before the superclass handles them. onCreate fixes the order of work: notifier
 * swap, injection, superclass onCreate, then the toolbar layout, whose setContentView ends in
 * onViewChanged and afterViews. The nested builder starts the activity from a support fragment and
 * stores the order under "order", the key that loadExtras reads back.
 */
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

import com.squareup.otto.Subscribe;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.model.PersonalOrder;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailActivity_
    extends OrderDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance. Each setContentView overload notifies it, and it calls back
     * the listeners that registered while it was the current notifier, this activity among them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current before injection means any listener registered
        // during injectDependencies attaches to it. The previous notifier is put back once
        // super.onCreate returns, so the swap covers only injection and the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so app, sessionManager, activityComponent and
        // order already hold their values when the superclass onCreate runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so onViewChanged binds the view fields and calls afterViews only
        // after the superclass onCreate has finished.
        setContentView(R.layout.activity_with_toolbar);
    }

    /**
     * savedInstanceState is not read here. After recreation the order is taken from the intent
     * again, not from saved state.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        // This registers with the notifier made current in onCreate, which is how onViewChanged
        // gets called later.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MiApp_.getInstance();
        sessionManager = SessionManager_.getInstance_(this);
        activityComponent = ActivityComponent_.getInstance_(this);
        loadExtras();
    }

    /**
     * Each overload notifies after the superclass call. A second call to setContentView therefore
     * looks up every view field again and runs afterViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * The launch intent is built from a support fragment, and that fragment's activity becomes the
     * builder's context.
     */
    public static OrderDetailActivityBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new OrderDetailActivityBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the layout lacks, which leaves that field null.
        // afterViews runs only after all five fields are assigned.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        rootView = hasViews.findViewById(android.R.id.content);
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
        contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        afterViews();
    }

    /**
     * If the intent has no extras or no "order" key, order keeps its current value, which is null
     * on first creation. A value of another type stored under "order" makes the cast throw
     * ClassCastException.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("order")) {
                order = ((PersonalOrder) extras_.getSerializable("order"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloading after the new intent is stored keeps order in step with that intent. An intent
        // without the key leaves the earlier order in place.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onStartDeferred() {
        // The superclass call happens only inside the Runnable given to UiThreadExecutor.runTask, not directly here.
        // The handlers below follow the same pattern, and their parameters are final because the
        // anonymous Runnable captures them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onStartDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onResumeDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onResumeDeferred();
            }

        }
        , 0);
    }

    @Override
    public void onPauseDeferred() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onPauseDeferred();
            }

        }
        , 0);
    }

    @Override
    protected void handleException(final Exception throwable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.handleException(throwable);
            }

        }
        , 0);
    }

    @Override
    protected void handleErrorResource(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.handleErrorResource(resourceId);
            }

        }
        , 0);
    }

    /**
     * Otto calls a subscriber on the thread that posted the event. Handing off to UiThreadExecutor
     * lets the superclass handler touch views no matter which thread posted the cart update.
     */
    @Subscribe
    @Override
    public void onUpdateCartEventBase(final UpdateCartEvent cartEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onUpdateCartEventBase(cartEvent);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onGetCartEventBase(final GetCartEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onGetCartEventBase(event);
            }

        }
        , 0);
    }

    @Subscribe
    @Override
    public void onUnathorizedError(final UnauthorizedErrorEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
 OrderDetailActivity_.super.onUnathorizedError(event);
            }

        }
        , 0);
    }

    /**
     * Intent builder for OrderDetailActivity_. The intent, context and lastOptions it uses are
     * inherited from ActivityIntentBuilder.
     */
    public static class OrderDetailActivityBuilder
        extends ActivityIntentBuilder<OrderDetailActivityBuilder>
    {

        private android.support.v4.app.Fragment fragment;
        private android.app.Fragment fragment_;

        public OrderDetailActivityBuilder(android.support.v4.app.Fragment fragment) {
            // getActivity() is evaluated here, so a null fragment throws NullPointerException, and
            // a fragment not attached to an activity passes a null context.
            super(fragment.getActivity(), OrderDetailActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                // This overload takes no options, so lastOptions is not applied on this path.
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter is bound to the context, not to the fragment.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the order under "order", the key that loadExtras reads with getSerializable.
         * Renaming either side breaks the handoff.
         */
        public OrderDetailActivityBuilder withOrder(PersonalOrder order) {
            return super.extra("order", order);
        }

    }

}
