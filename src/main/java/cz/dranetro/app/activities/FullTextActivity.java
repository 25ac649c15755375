/*
 * Paging state lives in started, loading and more: onResumeDeferred starts the first page once,
 * and the adapter's onShow asks for the next page when the last row is bound. loadData requests
 * results from the adapter's current item count and posts them on the bus; onFullTextEvent appends
 * them, decides whether another page exists, and switches between the list and the empty view.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.events.FullTextEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.helpers.NavigationHelper;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.request.FullTextRequest;
import cz.dranetro.app.views.EmptyView;

/**
 * The products matching the "query" extra, page by page (the next page loads when the last row is
 * shown); each opens its detail. No match shows the empty view.
 */
public class FullTextActivity extends MiActivity {

    /** The page size of FullTextRequest (its cnt). */
    static final int PAGE_SIZE = 10;

    protected NavigationHelper navigationHelper;
    protected String query;
    protected RecyclerView recyclerView;
    protected EmptyView emptyView;

    CatalogRowAdapter<Product> adapter;
    boolean started;
    boolean loading;
    /**
     * True until a page shorter than PAGE_SIZE arrives.
     */
    boolean more = true;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(query);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CatalogRowAdapter<Product>() {
            @Override
            String text(Product p) {
                return getString(R.string.home_product, p.getName(), p.getRoundedPrice());
            }

            @Override
            void open(Product p) {
                startActivity(new Intent(FullTextActivity.this, ProductDetailActivity_.class).putExtra("productId", p.getId()));
            }

            @Override
            void onShow(int position) {
                // Binding the last row asks for the next page; loadNextPage ignores the call while
                // a page is loading or none is left.
                if (position == getItemCount() - 1)
                    loadNextPage();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * The first page loads once the screen receives the bus's events.
     */
    @Override
    public void onResumeDeferred() {
        super.onResumeDeferred();
        // started keeps later resumes from requesting the first page again on top of the results
        // already shown.
        if (!started) {
            started = true;
            showLoading();
            loadNextPage();
        }
    }

    private void loadNextPage() {
        if (more && !loading) {
            loading = true;
            loadData();
        }
    }

    /**
     * In the background: the page after the products shown, posted as a FullTextEvent.
     */
    public void loadData() {
        try {
            // The offset is the number of results shown, e.g. 10 after the first page, so each
            // request continues after the last one.
            FullTextRequest request = new FullTextRequest(adapter.items.size(), query);
            ArrayList<Product> page = activityComponent.getMiClient().getProductsFullText(request).getResult().getProducts();
            activityComponent.getBus().post(new FullTextEvent(page != null ? page : new ArrayList<Product>()));
        } catch (Exception e) {
            handleException(e);
        }
    }

    public void onFullTextEvent(FullTextEvent event) {
        loading = false;
        // E.g. 10 results mean another page may follow; 4 mark the last page.
        more = event.getProducts().size() == PAGE_SIZE;
        showContent();
        int start = adapter.items.size();
        adapter.items.addAll(event.getProducts());
        // Only the new range is announced, so rows already shown stay bound.
        adapter.notifyItemRangeInserted(start, event.getProducts().size());
        // Empty only when even the first page had no results, since items are never removed.
        boolean none = adapter.items.isEmpty();
        emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(none ? View.GONE : View.VISIBLE);
    }

    public void onUpdateCartEvent(UpdateCartEvent event) {
        updateCartView();
    }

    public void showLoading() {
        loadingView.show();
    }

    public void hideLoading() {
        loadingView.hide();
    }

    /** The results are there: they show instead of the loading view. */
    public void showContent() {
        hideLoading();
    }
}
