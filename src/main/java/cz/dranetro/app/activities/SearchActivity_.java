/*
 * Subclass of SearchActivity that injects dependencies including a navigation helper, binds the
 * search layout views, and splits its work between threads. onCreate swaps in this instance's
 * OnViewChangedNotifier, injects, runs the base onCreate, restores the previous notifier and sets
 * search_activity. The setContentView overrides then fire onViewChanged, which binds the views and
 * calls setupViews. Lifecycle, error and bus-event overrides post the base method to the main
 * thread. onSearchQuery instead runs the base query on a background thread. SearchIntentBuilder
 * builds the launch Intent from a Context.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiApp_;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.SuggestionSearchEvent;
import cz.dranetro.app.events.UnauthorizedErrorEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.helpers.NavigationHelper_;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.views.EmptyView;
import cz.dranetro.app.views.LoadingView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchActivity_ extends SearchActivity implements HasViews, OnViewChangedListener {

  /**
   * Per-instance notifier fired by the setContentView overrides, with onViewChanged as its
   * listener.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier current so the registration in injectFields attaches to it. The previous
    // notifier is kept for restoring.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the base onCreate can already use the injected fields.
    injectFields(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the previous notifier once the base onCreate has returned.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Sets search_activity through the override below, which binds the views and runs setupViews.
    setContentView(R.layout.search_activity);
  }

  private void injectFields(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MiApp_.getInstance();
    sessionManager = SessionManager_.getInstance_(this);
    activityComponent = ActivityComponent_.getInstance_(this);
    // The navigation helper is injected alongside the three singletons shared with the other
    // activities.
    navigationHelper = NavigationHelper_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Replacing the layout re-binds every field and reruns setupViews.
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
   * Launch entry point that targets SearchActivity_, so the injection and binding here run. Only a
   * Context variant exists.
   */
  public static SearchActivity_.SearchIntentBuilder intent(Context context) {
    return new SearchActivity_.SearchIntentBuilder(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
    rootView = hasViews.findViewById(android.R.id.content);
    loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingView));
    contentFrame = ((FrameLayout) hasViews.findViewById(R.id.content_frame));
    drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
    // The two search-specific views are bound like the rest, and each is null if search_activity
    // lacks the id. Both are set before setupViews runs.
    recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerView));
    emptyView = ((EmptyView) hasViews.findViewById(R.id.emptyView));
    setupViews();
  }

  @Override
  public void onBeforeLoad() {
    // Posts the base call to the main thread with no delay, so it runs after this method returns.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchActivity_.super.onBeforeLoad();
      }
    }
    , 0 );
  }

  @Override
  public void onAfterLoad() {
    // Same hand-off, and calls made from one thread keep their order on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchActivity_.super.onAfterLoad();
      }
    }
    , 0 );
  }

  @Override
  public void onRefresh() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchActivity_.super.onRefresh();
      }
    }
    , 0 );
  }

  @Override
  protected void handleException(final Exception e) {
    // The same exception object reaches the base handler on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchActivity_.super.handleException(e);
      }
    }
    , 0 );
  }

  @Override
  protected void handleErrorResource(final int resourceId) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchActivity_.super.handleErrorResource(resourceId);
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
        SearchActivity_.super.onUpdateCartEventBase(event);
      }
    }
    , 0 );
  }

  @Override
  @Subscribe
  public void onGetCartEventBase(final GetCartEvent getCartEvent) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchActivity_.super.onGetCartEventBase(getCartEvent);
      }
    }
    , 0 );
  }

  @Override
  @Subscribe
  public void onUnathorizedError(final UnauthorizedErrorEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchActivity_.super.onUnathorizedError(event);
      }
    }
    , 0 );
  }

  @Override
  @Subscribe
  public void onSuggestionSearchEvent(final SuggestionSearchEvent event) {
    // Suggestion results are handled on the main thread, so the base method may update views even
    // when the event was posted from the background query.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchActivity_.super.onSuggestionSearchEvent(event);
      }
    }
    , 0 );
  }

  @Override
  public void onSearchQuery(final String query) {
    // Runs the base onSearchQuery on a BackgroundExecutor worker with no delay, tagged with the id
    // task_suggestion. This method returns at once, so the base query must not touch views
    // directly.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("task_suggestion", 0, "") {


      @Override
      public void execute() {
        try {
          SearchActivity_.super.onSearchQuery(query);
        } catch (Throwable e) {
          // A Throwable from the base query is handed to the default uncaught-exception handler,
          // with the worker thread as its thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Launch builder for SearchActivity_. Extras and options are collected by the
   * ActivityIntentBuilder base.
   */
  public static class SearchIntentBuilder
      extends ActivityIntentBuilder<SearchIntentBuilder> {

    /**
     * In this file Fragment is the framework android.app.Fragment, so this is the
     * framework-fragment slot.
     */
    private Fragment nativeFragment;

    /**
     * Support-library fragment slot, checked first in startForResult.
     */
    private android.support.v4.app.Fragment supportFragment;

    public SearchIntentBuilder(Context context) {
      super(context, SearchActivity_.class);
    }

    /**
     * Chooses the launcher in this order: support fragment, native fragment, Activity context,
     * other context. Only the first three tie the launch to requestCode. A plain Context starts
     * the activity without a result, and before Jelly Bean lastOptions are dropped on the
     * native-fragment and plain-context paths.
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
      // Returned so a transition can be chained on the same context after the launch.
      return new PostActivityStarter(context);
    }

  }

}
