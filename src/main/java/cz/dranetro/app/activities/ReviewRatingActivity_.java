/*
 * Subclass of ReviewRatingActivity that injects the app, session and component singletons, binds
 * the toolbar layout views and runs lifecycle, error and bus callbacks on the main thread.
 * onCreate swaps in this instance's OnViewChangedNotifier, injects, runs the base onCreate,
 * restores the previous notifier and sets the layout. The setContentView overrides fire
 * onViewChanged, which binds the view fields and then calls setupViews. ReviewRatingIntentBuilder
 * is created from a Context only, and its startForResult picks how to launch.
 */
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

public final class ReviewRatingActivity_ extends ReviewRatingActivity implements HasViews, OnViewChangedListener {

  /**
   * Per-instance notifier. Each setContentView override fires it, and onViewChanged is its
   * registered listener.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier must be current while injectFields registers the listener. The previous
    // notifier is saved for restoring afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the base onCreate can already use the injected singletons.
    injectFields(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the previous notifier, so later registrations do not attach to this activity.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Uses the override below, so the fields are bound and setupViews runs right after the layout
    // is set.
    setContentView(R.layout.activity_with_toolbar);
  }

  /**
   * The Bundle is not read. Only the three singletons are injected, and this activity reads no
   * extras.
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
    // Any layout replacement re-binds the fields and calls setupViews again.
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
   * Launch entry point that targets ReviewRatingActivity_, so the injection and view binding here
   * run. Only a Context variant exists for this activity.
   */
  public static ReviewRatingActivity_.ReviewRatingIntentBuilder intent(Context context) {
    return new ReviewRatingActivity_.ReviewRatingIntentBuilder(context);
  }

  /**
   * Binds the five view fields, each null when the layout lacks that id, then runs setupViews with
   * them set.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
    // rootView is the window's content container, which is the parent of the set layout.
    rootView = hasViews.findViewById(android.R.id.content);
    loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
    contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
    drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
    setupViews();
  }

  @Override
  public void onBeforeLoad() {
    // Posts the base call to the main thread with no delay. It runs after this method returns,
    // even when called from the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewRatingActivity_.super.onBeforeLoad();
      }
    }
    , 0 );
  }

  @Override
  public void onAfterLoad() {
    // Same hand-off as onBeforeLoad, and calls keep their order on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewRatingActivity_.super.onAfterLoad();
      }
    }
    , 0 );
  }

  @Override
  public void onRefresh() {
    // The base refresh runs on the main thread, whichever thread triggers it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewRatingActivity_.super.onRefresh();
      }
    }
    , 0 );
  }

  @Override
  protected void handleException(final Exception e) {
    // The exception object reaches the base handler once the posted task runs.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewRatingActivity_.super.handleException(e);
      }
    }
    , 0 );
  }

  @Override
  protected void handleErrorResource(final int resourceId) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewRatingActivity_.super.handleErrorResource(resourceId);
      }
    }
    , 0 );
  }

  @Override
  @Subscribe
  public void onUpdateCartEventBase(final UpdateCartEvent event) {
    // Otto invokes this on the posting thread, and the base handler runs afterwards on the main
    // thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewRatingActivity_.super.onUpdateCartEventBase(event);
      }
    }
    , 0 );
  }

  @Override
  @Subscribe
  public void onGetCartEventBase(final GetCartEvent getCartEvent) {
    // Same main-thread hand-off for the cart-fetch event.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewRatingActivity_.super.onGetCartEventBase(getCartEvent);
      }
    }
    , 0 );
  }

  @Override
  @Subscribe
  public void onUnathorizedError(final UnauthorizedErrorEvent event) {
    // Same main-thread hand-off for the unauthorized-error event.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewRatingActivity_.super.onUnathorizedError(event);
      }
    }
    , 0 );
  }

  /**
   * Launch builder for ReviewRatingActivity_. The ActivityIntentBuilder base collects extras and
   * options.
   */
  public static class ReviewRatingIntentBuilder
      extends ActivityIntentBuilder<ReviewRatingActivity_.ReviewRatingIntentBuilder> {

    /**
     * In this file Fragment is the framework android.app.Fragment, so this field holds a framework
     * fragment, not a support one.
     */
    private Fragment nativeFragment;

    /**
     * Support-library fragment, checked first in startForResult.
     */
    private android.support.v4.app.Fragment supportFragment;

    public ReviewRatingIntentBuilder(Context context) {
      super(context, ReviewRatingActivity_.class);
    }

    /**
     * Chooses the launcher in this order: support fragment, native fragment, Activity context,
     * other context. For example, with a context that is an Activity and neither fragment set,
     * ActivityCompat starts the activity for requestCode with lastOptions. A non-Activity context
     * starts it with no result, and without options before Jelly Bean.
     */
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
      // Lets the caller chain a transition on the same context after launching.
      return new PostActivityStarter(context);
    }

  }

}
