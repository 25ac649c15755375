/*
 * Turns each edit of searchInput into a suggestion request and shows the answer in recyclerView
 * through a CatalogRowAdapter. Every edit stores the trimmed text in currentQuery and cancels the
 * tasks tagged task_suggestion before asking again. onSearchQuery posts its result on the bus as a
 * SuggestionSearchEvent only if its query still equals currentQuery, and onSuggestionSearchEvent
 * replaces the adapter's items. Rows are told apart by item type: CATEGORY, PRODUCT, or anything
 * else, which is treated as the typed text itself.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.events.SuggestionSearchEvent;
import cz.dranetro.app.helpers.NavigationHelper;
import cz.dranetro.app.model.SearchItem;
import cz.dranetro.app.model.request.SearchSuggestionRequest;
import cz.dranetro.app.views.EmptyView;

/**
 * Search: what is typed lists the suggestions (categories, products and the typed text itself),
 * each opening its screen; an empty text lists nothing.
 */
public class SearchActivity extends MiActivity {

    protected NavigationHelper navigationHelper;
    protected RecyclerView recyclerView;
    protected EmptyView emptyView;

    EditText searchInput;
    CatalogRowAdapter<SearchItem> adapter;
    /** The text typed last; suggestions for an older one are dropped. */
    volatile String currentQuery = "";

    @Override
    protected void setupViews() {
        super.setupViews();
        searchInput = (EditText) findViewById(R.id.searchInput);
        // the layout is shared with the post office search, which types into its toolbar
        searchInput.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CatalogRowAdapter<SearchItem>() {
            @Override
            String text(SearchItem item) {
                // Category rows and the typed-text row are worded through string resources, while
                // products show their bare name.
                if ("CATEGORY".equals(item.getType()))
                    return getString(R.string.search_category, item.getName());
                if ("PRODUCT".equals(item.getType()))
                    return item.getName();
                return getString(R.string.search_query, item.getName());
            }

            @Override
            void open(SearchItem item) {
                // Each type opens its own screen: a category by its id and name, a product detail
                // by productId, and anything else as a full-text search for the item's name.
                if ("CATEGORY".equals(item.getType()))
                    CategoryActivity_.builderFor(SearchActivity.this).setIdCategory(item.getId())
                            .setCategoryName(item.getName()).start();
                else if ("PRODUCT".equals(item.getType()))
                    startActivity(new Intent(SearchActivity.this, ProductDetailActivity_.class).putExtra("productId", item.getId()));
                else
                    FullTextActivity_.builderFor(SearchActivity.this).setQuery(item.getName()).start();
            }
        };
        recyclerView.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // currentQuery is volatile because it is written here on the UI thread and
                // compared in the request job.
                currentQuery = s.toString().trim();
                // Passing true also interrupts a running suggestion task, so requests for older
                // text are stopped instead of left to finish.
                BackgroundExecutor.cancelAll("task_suggestion", true);
                onSearchQuery(currentQuery);
            }
        });
    }

    /**
     * In the background: the suggestions for the query (none for an empty one), posted as a
     * SuggestionSearchEvent.
     */
    public void onSearchQuery(String query) {
        ArrayList<SearchItem> items = new ArrayList<>();
        // An empty query sends no request and posts an empty list, which clears the rows and shows
        // emptyView.
        if (!query.isEmpty()) {
            onBeforeLoad();
            try {
                items = activityComponent.getMiClient().getSearchSuggestionItems(new SearchSuggestionRequest(query))
                        .getResult().getItems();
            } catch (Exception e) {
                // On failure nothing is posted, so the previous suggestions stay on screen.
                handleException(e);
                return;
            } finally {
                onAfterLoad();
            }
        }
        // Suggestions for a query that was replaced while loading are dropped; for example, typing
        // "ab" and then "abc" discards the answer for "ab". A null item list is posted as an empty
        // one.
        if (query.equals(currentQuery))
            activityComponent.getBus().post(new SuggestionSearchEvent(items != null ? items : new ArrayList<SearchItem>()));
    }

    public void onSuggestionSearchEvent(SuggestionSearchEvent event) {
        adapter.items.clear();
        adapter.items.addAll(event.getItems());
        adapter.notifyDataSetChanged();
        // emptyView is shown exactly when there are no suggestions.
        emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Lists the suggestions for the text typed again. */
    public void onRefresh() {
        onSearchQuery(currentQuery);
    }

    public void onBeforeLoad() {
        loadingView.show();
    }

    public void onAfterLoad() {
        loadingView.hide();
    }
}
