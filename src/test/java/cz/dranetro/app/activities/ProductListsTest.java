/*
 * Exercises the product-lists overview and a single list's screen against the stub backend. Lists
 * are set up by calling the app's own client, so the screens see them as server data. Results are
 * then checked through the same client after each UI action. The overview test creates, opens and
 * deletes lists by position. The single-list test changes quantity, commentary and membership,
 * then opens a product. Both tests rely on a new list being appended last in the user's lists.
 */
package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cz.dranetro.app.R;
import cz.dranetro.app.TestStub;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.ProductList;
import cz.dranetro.app.model.ProductListItemHolder;
import cz.dranetro.app.model.request.CreateProductListRequest;
import cz.dranetro.app.model.request.ProductListRequest;
import cz.dranetro.app.model.request.ProductListsRequest;
import cz.dranetro.app.model.response.ProductListResponse;
import cz.dranetro.app.rest.MiClient;

/** The product lists screen (show, create, delete) and one list's screen (edit items, open a product). */
@RunWith(RobolectricTestRunner.class)
public class ProductListsTest {

    /**
     * The application context, used both for login and to reach the app's component.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same client the screens use, so requests sent here go out with the session set by
     * TestStub.login.
     */
    private MiClient client;

    @Before
    public void setUp() throws Exception {
        TestStub.start();
        client = ActivityComponent_.getInstance_(context).getMiClient();
    }

    @Test
    public void listsScreenShowsCreatesAndDeletesTheUsersLists() {
        TestStub.login(context, "eva.svobodova@example.com", "tajne456");
        // Made before counting, so the given list is the last one, at index before - 1. Its two
        // products are 5990 Kč and 349 Kč, which totals 6339 Kč.
        String given = listWith("Telefon", "p-1004", "p-1005");
        int before = lists().size();
        ProductListsActivity_ activity = Robolectric.buildActivity(ProductListsActivity_.class).setup().get();
        // The screen must show exactly as many lists as the backend reports before any UI changes.
        TestStub.await(() -> activity.lists.size() == before);
        String row = activity.listsView.getAdapter().getItem(before - 1).toString();
        assertTrue(row, row.startsWith("Telefon") && row.contains("Produktů: 2, celkem 6339 Kč"));

        // A title of only spaces must be rejected on the screen with an error on the field, and
        // the list count stays unchanged.
        activity.titleInput.setText("  ");
        activity.findViewById(R.id.listCreate).performClick();
        assertNotNull(activity.titleInput.getError());

        activity.titleInput.setText("Dárky");
        activity.commentaryInput.setText("Na Vánoce");
        // Spinner position 2 is expected to produce the public visibility constant.
        activity.visibilityInput.setSelection(2);
        activity.discussableInput.setChecked(true);
        activity.findViewById(R.id.listCreate).performClick();
        // The new list is appended, so it sits at index before, right after the given list.
        TestStub.await(() -> activity.lists.size() == before + 1);
        ProductList created = lists().get(before);
        assertEquals("Dárky", created.getTitle());
        assertEquals("Na Vánoce", created.getCommentary());
        assertEquals(ProductList.VISIBILITY_PUBLIC, created.getVisibility());
        assertTrue(created.isDiscussable());
        assertEquals(before + 1, lists().size());

        // Clicking position before - 1 must open the given list, passing its id as the id extra.
        activity.listsView.performItemClick(null, before - 1, 0);
        Intent open = TestStub.awaitStarted(activity);
        assertEquals(ProductListActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(given, open.getStringExtra("id"));

        // A long click on the created list at index before asks for confirmation; its positive
        // button deletes it.
        activity.listsView.getOnItemLongClickListener().onItemLongClick(activity.listsView, null, before, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStub.await(() -> activity.lists.size() == before);
        List<String> ids = new ArrayList<>();
        for (ProductList l : lists())
            ids.add(l.getId());
        // Only the created list must be gone; the given list must stay.
        assertTrue(ids.contains(given) && !ids.contains(created.getId()));
    }

    @Test
    public void aListSavesQuantityCommentaryAndRemovalAndOpensItsProducts() {
        TestStub.login(context, "jan.novak@example.com", "heslo123");
        // Two items of quantity 1: 790 Kč plus 349 Kč gives the 1139 Kč header.
        String id = listWith("Do kanceláře", "p-1006", "p-1005");
        ProductListActivity_ activity = Robolectric.buildActivity(ProductListActivity_.class,
                ProductListActivity_.intentBuilder(context).setListId(id).get()).setup().get();
        TestStub.await(() -> activity.itemRows.getChildCount() == 2);
        assertTrue(activity.header.getText().toString().contains("Produktů: 2, celkem 1139 Kč"));

        // The more button on row 0 raises its quantity to 2. The header total becomes 1139 + 790 =
        // 1929 Kč.
        activity.itemRows.getChildAt(0).findViewById(R.id.itemMore).performClick();
        TestStub.await(() -> items(id).get(0).getQuantity() == 2 && activity.header.getText().toString().contains("1929 Kč"));

        EditText commentary = (EditText) activity.itemRows.getChildAt(1).findViewById(R.id.itemCommentary);
        commentary.setText("modré");
        // The Done action on the commentary field is what triggers saving; setText alone sends
        // nothing.
        commentary.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestStub.await(() -> "modré".equals(items(id).get(1).getCommentary()));
        // the save then reloads the list: wait for its new rows, so that the removal isn't overtaken by it
        TestStub.await(() -> {
            TextView shown = (TextView) activity.itemRows.getChildAt(1).findViewById(R.id.itemCommentary);
            // The view is compared by identity: a row other than the edited EditText showing the
            // text proves the reload replaced the rows.
            return shown != commentary && "modré".equals(shown.getText().toString());
        });

        // Removing row 0 drops the first product, leaving only the second with its untouched
        // quantity of 1.
        activity.itemRows.getChildAt(0).findViewById(R.id.itemRemove).performClick();
        TestStub.await(() -> items(id).size() == 1 && activity.itemRows.getChildCount() == 1);
        assertEquals("p-1005", items(id).get(0).getProduct().getId());
        assertEquals(1, items(id).get(0).getQuantity());

        // The product area of the remaining row opens the product detail with that product's id.
        View product = activity.itemRows.getChildAt(0).findViewById(R.id.itemProduct);
        product.performClick();
        Intent open = TestStub.awaitStarted(activity);
        assertEquals("cz.dranetro.app.activities.ProductDetailActivity_", open.getComponent().getClassName());
        assertEquals("p-1005", open.getStringExtra("productId"));
    }

    /** Creates a list of one of each product through the app's client; its id. */
    private String listWith(String title, String... productIds) {
        // Each id becomes a Product carrying only that id, with quantity 1; the backend is left to
        // fill in everything else.
        ArrayList<ProductListItemHolder> holders = new ArrayList<>();
        for (String p : productIds) {
            Product product = new Product();
            product.setId(p);
            holders.add(new ProductListItemHolder().setProduct(product).setQuantity(1));
        }
        // The create request returns the new list's id as its result.
        return client.createProductList(new CreateProductListRequest(new ProductList().setTitle(title), holders)).getResult();
    }

    private List<ProductList> lists() {
        // Fetches the first 100 of the user's lists; with more lists than that, counts and
        // positions would be off.
        return client.getAllProductLists(new ProductListsRequest(0, 100)).getResult().getProductLists();
    }

    private List<ProductListItemHolder> items(String id) {
        // The list's item holders as the backend now stores them, used to check what the screen
        // saved.
        ProductListResponse r = client.getProductList(new ProductListRequest(id));
        return r.getResult().getProductHolders();
    }
}
