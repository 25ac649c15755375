/*
 * Subclass of RegistrationActivity that supplies its dependencies and views and moves its
 * callbacks onto the main thread. onCreate makes its own OnViewChangedNotifier the current one,
 * injects the app, session and component singletons, runs the base onCreate, restores the previous
 * notifier and then sets the toolbar layout. Each setContentView variant fires onViewChanged,
 * which looks up the view fields and calls setupViews. The load, refresh, error and bus-event
 * overrides post the base method to the main thread rather than running it on the caller's thread.
 * RegistrationIntentBuilder builds the launch Intent and picks the starting component in
 * startForResult.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationActivity_ extends RegistrationActivity implements HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this instance. onViewChanged is registered on it in injectFields, and each
   * setContentView override fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier the static current one, so registerOnViewChangedListener in
    // injectFields lands on it. The returned previous notifier is kept so it can be put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so the base class can already use app, sessionManager and
    // activityComponent there.
    injectFields(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Puts the earlier notifier back once the base onCreate is done, so registrations made after
    // this point go to whatever notifier was current before.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the override below, so the view fields are bound and setupViews runs as soon as
    // the layout is set.
    setContentView(R.layout.activity_with_toolbar);
  }

  /**
   * The Bundle is not read here. The listener registration needs onViewChangedNotifier_ to be the
   * current notifier, which only holds inside onCreate.
   */
  private void injectFields(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MiApp_.getInstance();
    sessionManager = SessionManager_.getInstance_(this);
    activityComponent = ActivityComponent_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView variant notifies, so replacing the layout re-reads the view fields and
    // runs setupViews again.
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
   * Launch entry point: intent(context).start() or startForResult(code) targets
   * RegistrationActivity_ itself rather than the base class, so the injection and view binding in
   * this class run.
   */
  public static RegistrationActivity_.RegistrationIntentBuilder intent(Context context) {
    return new RegistrationActivity_.RegistrationIntentBuilder(context);
  }

  /**
   * Fragment variant: a later startForResult goes through this support fragment, so the result
   * comes back to the fragment rather than to its host activity.
   */
  public static RegistrationActivity_.RegistrationIntentBuilder intent(android.support.v4.app.Fragment fragment) {
    return new RegistrationActivity_.RegistrationIntentBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup gives null when the current layout has no view with that id. The cast fails only
    // when the id names a view of another type.
    toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
    // android.R.id.content is the window's content container, so rootView is the parent of the set
    // layout and not the layout itself.
    rootView = hasViews.findViewById(android.R.id.content);
    loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
    contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
    drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
    // Called last so setupViews can rely on every field bound above.
    setupViews();
  }

  @Override
  public void onBeforeLoad() {
    // Posts the base call to the main thread with no delay. The call always goes through the
    // queue, so this method returns before the base onBeforeLoad runs, even when it is called on
    // the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RegistrationActivity_.super.onBeforeLoad();
      }
    }
    , 0 );
  }

  @Override
  public void onAfterLoad() {
    // Same hand-off as onBeforeLoad. When both are called in order from one thread, their posted
    // base calls run in that order on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RegistrationActivity_.super.onAfterLoad();
      }
    }
    , 0 );
  }

  @Override
  public void onRefresh() {
    // The base refresh runs on the main thread, whichever thread asked for it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RegistrationActivity_.super.onRefresh();
      }
    }
    , 0 );
  }

  @Override
  protected void handleException(final Exception e) {
    // The exception is captured for the posted task, and the base handler sees it only when the
    // main thread runs that task.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RegistrationActivity_.super.handleException(e);
      }
    }
    , 0 );
  }

  @Override
  protected void handleErrorResource(final int resourceId) {
    // resourceId reaches the base method unchanged, on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RegistrationActivity_.super.handleErrorResource(resourceId);
      }
    }
    , 0 );
  }

  /**
   * Otto calls subscribers on the thread that posted the event. Posting the base handler moves its
   * work to the main thread, where views may be touched.
   */
  @Override
  @Subscribe
  public void onUpdateCartEventBase(final UpdateCartEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RegistrationActivity_.super.onUpdateCartEventBase(event);
      }
    }
    , 0 );
  }

  /**
   * Same main-thread hand-off for the cart-fetch event.
   */
  @Override
  @Subscribe
  public void onGetCartEventBase(final GetCartEvent getCartEvent) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RegistrationActivity_.super.onGetCartEventBase(getCartEvent);
      }
    }
    , 0 );
  }

  /**
   * Same main-thread hand-off for the unauthorized-error event.
   */
  @Override
  @Subscribe
  public void onUnathorizedError(final UnauthorizedErrorEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        RegistrationActivity_.super.onUnathorizedError(event);
      }
    }
    , 0 );
  }

  /**
   * Builder for launch Intents of RegistrationActivity_. The ActivityIntentBuilder base gathers
   * extras, flags and options until start or startForResult is called.
   */
  public static class RegistrationIntentBuilder
      extends ActivityIntentBuilder<RegistrationIntentBuilder> {

    /**
     * Set only by the fragment constructor. When present, it wins in startForResult.
     */
    private Fragment supportFragment;

    private android.app.Fragment nativeFragment;

    public RegistrationIntentBuilder(Context context) {
      super(context, RegistrationActivity_.class);
    }

    public RegistrationIntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), RegistrationActivity_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (nativeFragment!= null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            nativeFragment.startActivityForResult(intent, requestCode);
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
      // Returned so the caller can chain a transition on the same context after the launch.
      return new PostActivityStarter(context);
    }

  }

}
