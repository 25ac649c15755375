/*
 * loadCategory fetches the subcategories and then the first product page; loadProducts fetches
 * pages with the current sort and selectedFilters, and showProducts replaces or appends products
 * before showRows rebuilds one list of subcategories followed by products. Paging is driven by the
 * rows adapter: drawing the last row requests the next page while moreProducts is set and
 * loadingProducts is not. Filter changes come back through the bus as FilterStateChangedEvent and
 * reload products and filters; a sort choice reloads the products from the first page. The filter
 * and sort tools appear only once products exist.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiDrawerActivity;
import cz.dranetro.app.events.FilterStateChangedEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.model.Category;
import cz.dranetro.app.model.Filter;
import cz.dranetro.app.model.FilterArrayList;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.SortOption;
import cz.dranetro.app.model.request.CategoryFiltersRequest;
import cz.dranetro.app.model.request.CategoryProductsRequest;
import cz.dranetro.app.model.request.CategoryRequest;
import cz.dranetro.app.views.FilterView;
import cz.dranetro.app.views.SortView;

/**
 * A category ("idCategory", "categoryName"): its subcategories (each opens its own category) and,
 * where it has products, its products page by page (each opens its detail; the next page loads when
 * the last row is shown), with the filters and the sort options that reload them.
 */
public class CategoryActivity extends MiDrawerActivity {

    /** The page size of CategoryProductsRequest (its cnt). */
    static final int PAGE_SIZE = 20;

    protected String idCategory;
    protected String categoryName;

    ListView list;
    View productTools;
    FilterView filterView;
    SortView sortView;
    /**
     * Subcategory rows first, then product rows; each Row's toString is the text shown.
     */
    ArrayAdapter<HomeActivity.Row> rows;

    final List<Category> subcategories = new ArrayList<>();
    final List<Product> products = new ArrayList<>();
    /**
     * Used by every product request; it starts as name ascending and is replaced by the sort
     * view's choice.
     */
    SortOption sort = SortOption.NAME_ASC;
    /**
     * Null until the first FilterStateChangedEvent; passed as it is into product and filter
     * requests.
     */
    FilterArrayList selectedFilters;
    /**
     * Set once, by the first non-empty product result; it guards the one-time showing of the tools
     * and the first filter load.
     */
    boolean hasProducts;
    /**
     * True from the start of a product request until its page is shown or it fails, so paging
     * cannot start a second request for the same rows.
     */
    boolean loadingProducts;
    /**
     * True only after a full page; false stops paging.
     */
    boolean moreProducts;
    /** Counts product requests, so the page of an older one is dropped. */
    int productRequests;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(categoryName);
        getLayoutInflater().inflate(R.layout.category_content, contentFrame, true);
        list = contentFrame.findViewById(R.id.categoryList);
        productTools = contentFrame.findViewById(R.id.productTools);
        filterView = contentFrame.findViewById(R.id.filterView);
        sortView = contentFrame.findViewById(R.id.sortView);

        rows = new ArrayAdapter<HomeActivity.Row>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // E.g. 3 subcategories and 20 products make 23 rows; drawing position 22 loads
                // from 20, the number of products rather than of rows.
                if (position == getCount() - 1 && moreProducts && !loadingProducts)
                    loadProducts(products.size());
                return super.getView(position, convertView, parent);
            }
        };
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row's item is a Category or a Product, and open tells them apart.
                open(rows.getItem(position).item);
            }
        });

        contentFrame.findViewById(R.id.filterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening one panel hides the other, so at most one is visible.
                sortView.setVisibility(View.GONE);
                filterView.setVisibility(filterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        contentFrame.findViewById(R.id.sortButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterView.setVisibility(View.GONE);
                sortView.setVisibility(sortView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        filterView.setListener(filterView.new FilterListener() {
            @Override
            public void onBack(FilterArrayList filters) {
                // The filters go back through the bus; onFilterStateChanged does the reload.
                activityComponent.getBus().post(new FilterStateChangedEvent(filters));
            }

            @Override
            public void onClear() {
                activityComponent.getBus().post(new FilterStateChangedEvent(new FilterArrayList(filterView.getFilters())));
            }

            @Override
            public void onApply(FilterArrayList filters) {
                // Apply only hides the panel; any reload waits for a FilterStateChangedEvent.
                filterView.setVisibility(View.GONE);
            }
        });
        sortView.setDefault(sort);
        sortView.setOnItemClickListener(sortView.new OptionSelectedListener() {
            @Override
            public void onOptionSelected(SortOption sortOption) {
                sort = sortOption;
                sortView.setVisibility(View.GONE);
                // From 0 the products shown are replaced in the new order.
                loadProducts(0);
            }
        });

        loadCategory();
    }

    /**
     * In the background: the subcategories, then the first page of products.
     */
    void loadCategory() {
        showLoading();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<Category> categories = activityComponent.getMiClient()
                            .getCategories(new CategoryRequest(idCategory)).getResult().getCategories();
                    // Lists and views change on the UI thread, and products are requested only
                    // after the subcategories are shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subcategories.clear();
                            if (categories != null)
                                subcategories.addAll(categories);
                            showRows();
                            showContent();
                            loadProducts(0);
                        }
                    });
                } catch (Exception e) {
                    // After a failure here no product page is requested.
                    handleException(e);
                }
            }
        });
    }

    /**
     * In the background: the page of products from the given index, with the sort and the selected
     * filters; from 0 it replaces the products shown.
     */
    void loadProducts(final int from) {
        // Set before the request starts, so getView does not start another for the same last row.
        loadingProducts = true;
        // E.g. page request 2 is in flight when a sort choice starts request 3; when page 2
        // arrives, 2 differs from 3 and the page is not shown.
        final int request = ++productRequests;
        // Built here, so it carries the sort and filters current at the call, not at the time the
        // request runs.
        final CategoryProductsRequest productsRequest = new CategoryProductsRequest(idCategory, from, sort, selectedFilters);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<Product> page = activityComponent.getMiClient()
                            .getCategoryProducts(productsRequest).getResult().getProducts();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null page is treated as empty: it ends paging and, from 0, leaves
                            // no products.
                            if (request == productRequests)
                                showProducts(from, page != null ? page : new ArrayList<Product>());
                        }
                    });
                } catch (Exception e) {
                    // After a failure paging stays off until a later page arrives through a reload
                    // from a sort or filter change.
                    moreProducts = false;
                    loadingProducts = false;
                    handleException(e);
                }
            }
        });
    }

    /**
     * In the background: the category's filters for the selected ones, merged into the filter view.
     */
    void loadFilters() {
        // Carries the filters selected at the call, so the answer matches that selection.
        final CategoryFiltersRequest filtersRequest = new CategoryFiltersRequest(idCategory, selectedFilters);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<Filter> filters = activityComponent.getMiClient()
                            .getCategoryFilters(filtersRequest).getResult().getFilters();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filterView.setFilters(filters != null ? filters : new ArrayList<Filter>());
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    private void showProducts(int from, ArrayList<Product> page) {
        loadingProducts = false;
        // A page of 20 allows another request; 12 ends paging. A last page of exactly 20 costs one
        // more request, whose shorter answer ends it.
        moreProducts = page.size() == PAGE_SIZE;
        // From 0 the list is replaced (new sort or filters); otherwise the page is appended.
        if (from == 0)
            products.clear();
        products.addAll(page);
        // Only the first non-empty result shows the tools and loads the filters; later results,
        // even empty ones, leave them as they are.
        if (!hasProducts && !products.isEmpty()) {
            hasProducts = true;
            productTools.setVisibility(View.VISIBLE);
            loadFilters();
        }
        hideLoading();
        showRows();
    }

    private void showRows() {
        // Notifications are off during the rebuild, so the list redraws once at the end instead of
        // on every add.
        rows.setNotifyOnChange(false);
        rows.clear();
        for (Category c : subcategories)
            rows.add(new HomeActivity.Row(c, getString(R.string.category_row, c.getName(), c.getProductCount())));
        for (Product p : products)
            rows.add(new HomeActivity.Row(p, getString(R.string.home_product, p.getName(), p.getRoundedPrice())));
        rows.notifyDataSetChanged();
    }

    private void open(Object item) {
        if (item instanceof Category) {
            Category c = (Category) item;
            // A subcategory opens another instance of this screen for its own id and name.
            CategoryActivity_.builderFor(this).setIdCategory(c.getId()).setCategoryName(c.getName()).start();
        } else {
            startActivity(new Intent(this, ProductDetailActivity_.class).putExtra("productId", ((Product) item).getId()));
        }
    }

    /**
     * The selected filters changed (going back from a filter's values, or clearing them): the
     * products and the filters' counts are reloaded for them.
     */
    public void onFilterStateChanged(FilterStateChangedEvent event) {
        // Replaces the selection that both reloads below use.
        selectedFilters = event.getFilters();
        // The loading view is hidden again when showProducts receives the first page.
        showLoading();
        loadProducts(0);
        loadFilters();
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

    /** The subcategories are there: the list shows instead of the loading view. */
    public void showContent() {
        hideLoading();
    }
}
