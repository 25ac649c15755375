/*
 * Subclass of ReviewCUDActivity that injects dependencies, reads a review and a product from the
 * launch Intent, binds the toolbar layout views and runs lifecycle, error and bus callbacks on the
 * main thread. injectFields runs before the base onCreate and ends with loadExtras, so review and
 * product are already set by then. setIntent reloads both from a replacement Intent. Each
 * setContentView variant fires onViewChanged, which binds the view fields and calls setupViews.
 * ReviewCudIntentBuilder writes the same two extra keys that loadExtras reads, and picks the
 * starting component in startForResult.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.Review;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReviewCUDActivity_ extends ReviewCUDActivity implements HasViews, OnViewChangedListener {

  /**
   * Per-instance notifier that the setContentView overrides fire so that onViewChanged runs.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier for the span of injection and the base onCreate. The
    // previous notifier is kept and restored right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the injected singletons and the review and product extras are
    // already in place when the base onCreate runs.
    injectFields(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the override below, which binds the views and runs setupViews.
    setContentView(R.layout.activity_with_toolbar);
  }

  /**
   * The listener registration lands on onViewChangedNotifier_ only because onCreate has made it
   * current at this point.
   */
  private void injectFields(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MiApp_.getInstance();
    sessionManager = SessionManager_.getInstance_(this);
    activityComponent = ActivityComponent_.getInstance_(this);
    // Extras are read last. getIntent already works here, because onCreate runs after the activity
    // is attached.
    loadExtras();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each layout replacement re-binds the view fields and reruns setupViews.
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
   * Returns a builder aimed at ReviewCUDActivity_. Chain review and product on it before start, so
   * that loadExtras finds them.
   */
  public static ReviewCUDActivity_.ReviewCudIntentBuilder intent(Context context) {
    return new ReviewCUDActivity_.ReviewCudIntentBuilder(context);
  }

  /**
   * Fragment variant: startForResult goes through the fragment, so the result is delivered to that
   * fragment.
   */
  public static ReviewCUDActivity_.ReviewCudIntentBuilder intent(android.support.v4.app.Fragment fragment) {
    return new ReviewCUDActivity_.ReviewCudIntentBuilder(fragment);
  }

  /**
   * Binds the five view fields, each null if the layout has no such id, and then calls setupViews
   * with them in place.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
    rootView = hasViews.findViewById(android.R.id.content);
    loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
    contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
    drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
    setupViews();
  }

  /**
   * Copies an extra only when its key is present. An absent key leaves that field as it was, and a
   * null extras Bundle changes nothing. For example, an Intent carrying only product sets product
   * and leaves review at its previous value.
   */
  private void loadExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("review")) {
        // The cast throws ClassCastException if a Serializable of another type is stored under
        // this key. A null stored under the key is copied as null.
        review = ((Review) extras_.getSerializable("review"));
      }
      if (extras_.containsKey("product")) {
        product = ((Product) extras_.getSerializable("product"));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    loadExtras();
  }

  @Override
  public void onBeforeLoad() {
    // Posted to the main thread with no delay, so the base method runs after this method returns.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewCUDActivity_.super.onBeforeLoad();
      }
    }
    , 0 );
  }

  @Override
  public void onAfterLoad() {
    // Same hand-off. Calls made from one thread keep their order on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewCUDActivity_.super.onAfterLoad();
      }
    }
    , 0 );
  }

  @Override
  public void onRefresh() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewCUDActivity_.super.onRefresh();
      }
    }
    , 0 );
  }

  @Override
  protected void handleException(final Exception e) {
    // The base handler receives the same exception object once the posted task runs.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewCUDActivity_.super.handleException(e);
      }
    }
    , 0 );
  }

  @Override
  protected void handleErrorResource(final int resourceId) {
    // resourceId is passed unchanged to the base method on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewCUDActivity_.super.handleErrorResource(resourceId);
      }
    }
    , 0 );
  }

  @Override
  @Subscribe
  public void onUpdateCartEventBase(final UpdateCartEvent event) {
    // Otto calls this on the thread that posted the event. The base handling is moved to the main
    // thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ReviewCUDActivity_.super.onUpdateCartEventBase(event);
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
        ReviewCUDActivity_.super.onGetCartEventBase(getCartEvent);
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
        ReviewCUDActivity_.super.onUnathorizedError(event);
      }
    }
    , 0 );
  }

  /**
   * Launch builder for ReviewCUDActivity_ that adds typed setters for the two extras this activity
   * reads.
   */
  public static class ReviewCudIntentBuilder
      extends ActivityIntentBuilder<ReviewCUDActivity_.ReviewCudIntentBuilder> {

    /**
     * Set by the fragment constructor, and checked first in startForResult.
     */
    private Fragment supportFragment;

    private android.app.Fragment nativeFragment;

    public ReviewCudIntentBuilder(Context context) {
      super(context, ReviewCUDActivity_.class);
    }

    public ReviewCudIntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ReviewCUDActivity_.class);
      supportFragment = fragment;
    }

    /**
     * Chooses the launcher in this order: support fragment, native fragment, Activity context,
     * other context. Only the first three deliver a result for requestCode. A plain Context starts
     * the activity without one, and before Jelly Bean the native-fragment and plain-context paths
     * drop lastOptions.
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
      return new PostActivityStarter(context);
    }

    /**
     * Stores review as a Serializable extra under the key that loadExtras reads, so the two key
     * strings must stay identical. Returns this builder for chaining.
     */
    public ReviewCUDActivity_.ReviewCudIntentBuilder review(Review review) {
      return super.extra("review", review);
    }

    public ReviewCUDActivity_.ReviewCudIntentBuilder product(Product product) {
      // Same as review, for product under the product key.
      return super.extra("product", product);
    }

  }

}
