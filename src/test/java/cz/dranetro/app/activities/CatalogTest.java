/*
 * Robolectric tests of the catalog screens. Their expectations are computed from the stub server's
 * own catalog.json rather than written out. The category and full-text tests page through results
 * by scrolling to the last row and awaiting the next size. The filter and sort tests click through
 * the slide-in views and await the reloaded product rows, and the suggestion test clicks rows of
 * the search list and checks the intent each one starts.
 */
package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cz.dranetro.app.R;
import cz.dranetro.app.TestStub;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.SearchItem;
import stubs.server.StubServer;

/** The catalog's screens: categories, filters, sort, full-text search and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * The cables subcategory; its 22 products take more than one page, which the paging, filter
     * and sort tests need.
     */
    private static final String CABLES = "sub-kabely";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so that names can read catalog.json from the server's data directory.
        server = TestStub.start();
    }

    @Test
    public void categoryListsSubcategoriesAndProductsPageByPageAndOpensThem() throws Exception {
        CategoryActivity_ accessories = category("sub-mobil-prislusenstvi");
        TestStub.await(() -> !accessories.products.isEmpty());
        // Row 0 is the subcategory row, showing its name and product count; the products follow
        // it.
        assertEquals(accessories.getString(R.string.category_row, "Kabely", 22), accessories.rows.getItem(0).toString());
        // With no sort chosen, the products come in name order.
        assertEquals(names("sub-mobil-prislusenstvi", byName()), productNames(accessories));

        // Clicking the subcategory row opens another category screen with its id; clicking a
        // product row opens the product detail with the product id.
        accessories.list.performItemClick(null, 0, 0);
        Intent sub = TestStub.awaitStarted(accessories);
        assertEquals(CategoryActivity_.class.getName(), sub.getComponent().getClassName());
        assertEquals(CABLES, sub.getStringExtra("idCategory"));
        accessories.list.performItemClick(null, 1, 1);
        Intent detail = TestStub.awaitStarted(accessories);
        assertEquals("cz.dranetro.app.activities.ProductDetailActivity_", detail.getComponent().getClassName());
        assertEquals(((Product) accessories.rows.getItem(1).item).getId(), detail.getStringExtra("productId"));

        CategoryActivity_ cables = Robolectric.buildActivity(CategoryActivity_.class, sub).setup().get();
        // The first page holds PAGE_SIZE products; selecting the last row triggers loading until
        // all 22 are present.
        TestStub.await(() -> cables.products.size() == CategoryActivity.PAGE_SIZE);
        cables.list.setSelection(cables.rows.getCount() - 1);
        TestStub.await(() -> cables.products.size() == 22);
        assertEquals(names(CABLES, byName()), productNames(cables));
    }

    @Test
    public void chosenFilterValuesReloadTheProductsAndClearResetsThem() throws Exception {
        CategoryActivity_ activity = category(CABLES);
        TestStub.await(() -> activity.products.size() == CategoryActivity.PAGE_SIZE);
        activity.findViewById(R.id.filterButton).performClick();
        ListView filters = (ListView) activity.filterView.findViewById(R.id.filtersListView);
        TestStub.await(() -> filters.getChildCount() == 3);

        filters.performItemClick(filters.getChildAt(0), 0, 0);
        ListView values = (ListView) activity.filterView.findViewById(R.id.filterValuesListView);
        // The first filter's values load in the background, and three are expected.
        TestStub.await(() -> values.getAdapter().getCount() == 3);
        // Value 2 of the first filter; the expected list keeps the cable names that contain that
        // value's text.
        int vektor = 2;
        values.performItemClick(values.getAdapter().getView(vektor, null, values), vektor, vektor);
        // Going back from the value list applies the choice and reloads the products.
        activity.filterView.findViewById(R.id.filterValuesBack).performClick();
        List<String> vektorCables = new ArrayList<>();
        for (String name : names(CABLES, byName()))
            if (name.contains("Vektor"))
                vektorCables.add(name);
        TestStub.await(() -> activity.products.size() == vektorCables.size());
        assertEquals(vektorCables, productNames(activity));
        assertTrue(activity.selectedFilters.get(0).getValues().get(vektor).isSelected());

        // Clearing drops the selection and reloads the first unfiltered page in name order.
        activity.filterView.findViewById(R.id.clearFiltersButton).performClick();
        TestStub.await(() -> activity.products.size() == CategoryActivity.PAGE_SIZE);
        assertEquals(names(CABLES, byName()).subList(0, CategoryActivity.PAGE_SIZE), productNames(activity));
    }

    @Test
    public void sortOptionsReloadTheProductsInTheirOrder() throws Exception {
        CategoryActivity_ activity = category(CABLES);
        TestStub.await(() -> activity.products.size() == CategoryActivity.PAGE_SIZE);
        activity.findViewById(R.id.sortButton).performClick();
        ListView options = (ListView) activity.sortView.findViewById(R.id.listView);
        options.performItemClick(null, 1, 1); // PRICE_DESC
        // Equal prices fall back to name order, so the expected list has exactly one possible
        // order.
        Comparator<JsonObject> priceDesc = Comparator.comparing((JsonObject p) -> price(p)).reversed();
        List<String> expected = names(CABLES, priceDesc.thenComparing(byName())).subList(0, CategoryActivity.PAGE_SIZE);
        TestStub.await(() -> productNames(activity).equals(expected));
        // Picking an option also hides the sort view.
        assertEquals(View.GONE, activity.sortView.getVisibility());
    }

    @Test
    public void fullTextListsMatchesPageByPageAndShowsTheEmptyViewForNone() throws Exception {
        ActivityController<FullTextActivity_> controller = fullText("kabel");
        FullTextActivity_ activity = controller.get();
        List<String> expected = names(CABLES, byName());
        TestStub.await(() -> activity.adapter.getItemCount() == FullTextActivity.PAGE_SIZE);
        // Each pass scrolls to the last loaded item to request the next page, awaiting 20 items
        // and then all 22.
        for (int size : new int[]{20, 22}) {
            activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
            TestStub.await(() -> activity.adapter.getItemCount() == size);
        }
        List<String> found = new ArrayList<>();
        for (Product p : activity.adapter.items)
            found.add(p.getName());
        assertEquals(expected, found);
        // more is false once the last page has come back, so no further load is requested.
        assertFalse(activity.more);
        controller.pause();

        FullTextActivity_ none = fullText("nic takového").get();
        // A query with no matches shows the empty view and no items.
        TestStub.await(() -> none.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, none.adapter.getItemCount());
    }

    @Test
    public void typingListsSuggestionsThatOpenTheirScreensAndEmptyTextListsNothing() throws Exception {
        SearchActivity_ activity = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.searchInput);
        input.setText("kabel");
        // Suggestions arrive in the background: the category comes first, then products, and the
        // typed query is last.
        TestStub.await(() -> activity.adapter.getItemCount() > 0);
        List<SearchItem> items = activity.adapter.items;
        assertEquals("CATEGORY", items.get(0).getType());
        assertEquals(CABLES, items.get(0).getId());
        assertEquals("PRODUCT", items.get(1).getType());
        assertTrue(items.get(1).getName().startsWith("Kabel"));
        SearchItem last = items.get(items.size() - 1);
        assertEquals("QUERY", last.getType());
        assertEquals("kabel", last.getName());

        assertEquals(CABLES, click(activity, 0).getStringExtra("idCategory"));
        Intent detail = click(activity, 1);
        assertEquals("cz.dranetro.app.activities.ProductDetailActivity_", detail.getComponent().getClassName());
        assertEquals(items.get(1).getId(), detail.getStringExtra("productId"));
        // The query row opens full-text search with the typed text.
        Intent fullText = click(activity, items.size() - 1);
        assertEquals(FullTextActivity_.class.getName(), fullText.getComponent().getClassName());
        assertEquals("kabel", fullText.getStringExtra("query"));

        // Clearing the text empties the list and shows the empty view.
        input.setText("");
        TestStub.await(() -> activity.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    // ---- helpers ----

    private static CategoryActivity_ category(String id) {
        // The id doubles as the category name extra, because the tests never check the title.
        Intent intent = new Intent().putExtra("idCategory", id).putExtra("categoryName", id);
        return Robolectric.buildActivity(CategoryActivity_.class, intent).setup().get();
    }

    private static ActivityController<FullTextActivity_> fullText(String query) {
        return Robolectric.buildActivity(FullTextActivity_.class, new Intent().putExtra("query", query)).setup();
    }

    /**
     * Scrolls first because a RecyclerView has view holders only for laid-out rows, then waits for
     * the holder, clicks it and returns the intent the click started.
     */
    private static Intent click(SearchActivity_ activity, int position) {
        RecyclerView list = activity.recyclerView;
        list.scrollToPosition(position);
        TestStub.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return TestStub.awaitStarted(activity);
    }

    /**
     * Skips non-product rows such as subcategories, leaving the product names in list order.
     */
    private static List<String> productNames(CategoryActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.rows.getCount(); i++)
            if (activity.rows.getItem(i).item instanceof Product)
                names.add(((Product) activity.rows.getItem(i).item).getName());
        return names;
    }

    /** The names of the category's products in catalog.json, in the given order. */
    private List<String> names(String categoryId, Comparator<JsonObject> order) throws Exception {
        JsonObject catalog = JsonParser.parseString(
                new String(Files.readAllBytes(server.dataDir().resolve("catalog.json")), "UTF-8")).getAsJsonObject();
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement p : catalog.getAsJsonArray("products"))
            if (categoryId.equals(p.getAsJsonObject().get("categoryId").getAsString()))
                products.add(p.getAsJsonObject());
        products.sort(order);
        List<String> names = new ArrayList<>();
        for (JsonObject p : products)
            names.add(p.get("name").getAsString());
        return names;
    }

    private static Comparator<JsonObject> byName() {
        return Comparator.comparing((JsonObject p) -> p.get("name").getAsString());
    }

    /**
     * Uses the action price when present, otherwise the normal price, as a BigDecimal so that
     * prices compare numerically: 1000 sorts above 999, unlike when compared as text.
     */
    private static BigDecimal price(JsonObject p) {
        return new BigDecimal((p.has("actionPrice") ? p.get("actionPrice") : p.get("normalPrice")).getAsString());
    }
}
