/*
 * Four ListViews built in setupViews are the pager's pages, in START_ON_ order, titled from
 * titles. Each start shows the loading view and fetches home categories and action products; show
 * then hides it and fills all four pages from those two responses, each through a new ArrayAdapter
 * of Row. A row keeps its item, and a click opens a Category in CategoryActivity or a Product in
 * its detail; other items, such as action headers, do nothing. Cart events refresh the cart view,
 * a merged cart after being stored in the session cache.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiDrawerActivity;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.events.MergeCartEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.model.Action;
import cz.dranetro.app.model.Category;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.request.ActionProductsRequest;
import cz.dranetro.app.model.request.HomeCategoriesRequest;
import cz.dranetro.app.model.response.ActionProductsResponse;
import cz.dranetro.app.model.response.CategoriesResponse;
import cz.dranetro.app.services.ImageService;
import cz.dranetro.app.services.WishlistManager;
import cz.dranetro.app.session.SessionManager;

/**
 * Home: pages of the home categories (each opens its category), the actions with their products,
 * the best selling products and the news (products open their detail). The "startOn" extra is the
 * page shown first.
 */
public class HomeActivity extends MiDrawerActivity {

    /**
     * Page indices for startOn and setRows; they must match the order of titles and of pages.
     */
    public static final int START_ON_CATEGORIES = 0;
    public static final int START_ON_ACTIONS = 1;
    public static final int START_ON_BEST_SELLING = 2;
    public static final int START_ON_NEWS = 3;

    protected ImageService imageService;
    protected WishlistManager wishlistManager;
    /**
     * Index of the page made current in setupViews and onNewIntent, e.g. 2 opens best selling.
     */
    protected int startOn;

    ViewPager pager;
    /** One list per page, in the order of the START_ON_ constants. */
    final List<ListView> pages = new ArrayList<>();

    @Override
    protected void setupViews() {
        super.setupViews();
        getLayoutInflater().inflate(R.layout.home_content, contentFrame, true);
        pager = contentFrame.findViewById(R.id.homePager);
        final int[] titles = {R.string.home_categories, R.string.home_actions, R.string.home_best_selling, R.string.home_news};
        for (int i = 0; i < titles.length; i++) {
            ListView list = new ListView(this);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's item decides where open navigates.
                    open(((Row) parent.getItemAtPosition(position)).item);
                }
            });
            pages.add(list);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its ListView itself, so identity is the test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ListView instance is added every time and removed in destroyItem, so
                // its adapter and rows survive paging away.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) contentFrame.findViewById(R.id.homeTabs)).setupWithViewPager(pager);
        pager.setCurrentItem(startOn);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent.
        setIntent(intent);
        pager.setCurrentItem(startOn);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shown before loading and hidden in show; after a failure only handleException runs.
        loadingView.show();
        onStartSafe();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopSafe();
    }

    /**
     * In the background: loads the home categories and the action products.
     */
    public void onStartSafe() {
        try {
            // Both requests must succeed before anything is shown; if either throws, no page is
            // filled.
            final CategoriesResponse categories = activityComponent.getMiClient().getHomeCategories(new HomeCategoriesRequest());
            final ActionProductsResponse products = activityComponent.getMiClient().getActionProducts(new ActionProductsRequest());
            // The pages change on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(categories.getResult(), products.getResult());
                }
            });
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Nothing to do in the background when Home stops.
     */
    public void onStopSafe() {
    }

    public void onMergeCartEvent(MergeCartEvent event) {
        // The merged cart is stored in the session cache first, then the cart view refreshed.
        SessionManager.getCache(this).setCart(event.getCart());
        updateCartView();
    }

    public void onUpdateCartEvent(UpdateCartEvent event) {
        updateCartView();
    }

    public void onGetCartEvent(GetCartEvent event) {
        updateCartView();
    }

    private void show(CategoriesResponse.CategoriesResponseGeneric categories,
                      ActionProductsResponse.ActionProductResponseGeneric products) {
        loadingView.hide();
        List<Row> rows = new ArrayList<>();
        // A null list leaves the page empty.
        if (categories.getCategories() != null)
            for (Category c : categories.getCategories())
                rows.add(new Row(c, c.getName()));
        setRows(START_ON_CATEGORIES, rows);
        rows = new ArrayList<>();
        if (products.getActions() != null)
            for (Action a : products.getActions()) {
                // An action header: name, description and validity on three lines, followed by its
                // products' rows; the header holds the Action, which open ignores.
                rows.add(new Row(a, a.getName() + "\n" + a.getDescription() + "\n" + getString(R.string.home_valid_to, a.getValidTo())));
                if (a.getProducts() != null)
                    for (Product p : a.getProducts())
                        rows.add(productRow(p));
            }
        setRows(START_ON_ACTIONS, rows);
        // Best selling and news come from the same action-products response.
        setRows(START_ON_BEST_SELLING, productRows(products.getBestSelling()));
        setRows(START_ON_NEWS, productRows(products.getNews()));
    }

    private List<Row> productRows(List<Product> products) {
        List<Row> rows = new ArrayList<>();
        if (products != null)
            for (Product p : products)
                rows.add(productRow(p));
        return rows;
    }

    private Row productRow(Product p) {
        return new Row(p, getString(R.string.home_product, p.getName(), p.getRoundedPrice()));
    }

    private void setRows(int page, List<Row> rows) {
        // Replaces the page's adapter; ArrayAdapter shows each Row through its toString.
        pages.get(page).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void open(Object item) {
        if (item instanceof Category) {
            Category c = (Category) item;
            startActivity(new Intent(this, CategoryActivity_.class)
                    .putExtra("idCategory", c.getId()).putExtra("categoryName", c.getName()));
        } else if (item instanceof Product) {
            startActivity(new Intent(this, ProductDetailActivity_.class).putExtra("productId", ((Product) item).getId()));
        }
    }

    /** A list row: the item and its text. */
    static class Row {
        final Object item;
        final String text;

        Row(Object item, String text) {
            this.item = item;
            this.text = text;
        }

        @Override
        public String toString() {
            // The text that ArrayAdapter shows for this row.
            return text;
        }
    }
}
