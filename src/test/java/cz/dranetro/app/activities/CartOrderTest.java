/*
 * Robolectric tests of the cart and order screens against the shared stub. Most tests log in and
 * set the account's cart through the app's client, open a screen, and click its row and toolbar
 * buttons. They then await both the screen's text and the server's cart, which is read back
 * through MiClient. The toolbar badge and an Otto subscriber on the app's bus reveal cart change
 * events, and the merge test also reads the local database that holds a device cart. The order
 * test walks every pager page and ends by finding the order among the account's orders.
 */
package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dranetro.app.R;
import cz.dranetro.app.TestStub;
import cz.dranetro.app.cache.DatabaseHelper;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.model.Cart;
import cz.dranetro.app.model.CartItem;
import cz.dranetro.app.model.LocalCartProduct;
import cz.dranetro.app.model.OrderType;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.request.CartRequest;
import cz.dranetro.app.model.request.PersonalOrdersRequest;
import cz.dranetro.app.model.request.UpdateCartRequest;
import cz.dranetro.app.services.CartService_;
import cz.dranetro.app.session.SessionManager;
import cz.dranetro.app.views.ToolbarCartView;

/** The cart screen, its discount codes, the local cart merged on login, and the order's steps. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the shared stub with the app pointed at it; loginWithCart then
        // sets the cart, so an earlier test's cart does not carry over.
        TestStub.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cartListsRowsChangesCountRemovesRowAndClears() {
        // Pairs of product id and count: one p-1001 and two p-1005 make 3 pieces.
        loginWithCart("p-1001", 1, "p-1005", 2);
        CartActivity_ cart = Robolectric.buildActivity(CartActivity_.class).setup().get();
        // the cart is taken in the background and the list may lay out its rows before the summary is set
        TestStub.await(() -> cart.list.getChildCount() == 2 && cart.summary.getText().toString().startsWith("3 ks"));
        // Worked example: two p-1005 at 349 make 698, so the 17688 total leaves 16990 for the
        // single p-1001.
        assertEquals("3 ks, celkem 17688 Kč", cart.summary.getText().toString());
        assertEquals("Pouzdro na Lumen A5\n349 Kč/ks, celkem 698 Kč", rowText(cart, 1));

        // Plus on the first row raises p-1001 to 2 and the piece count to 4.
        cart.list.getChildAt(0).findViewById(R.id.cartRowPlus).performClick();
        // the badge hears of the change before the screen takes the new cart, and the list binds its rows
        // to that cart on its next layout: wait for all three before the next change
        TestStub.await(() -> "4".equals(badge(cart).counterView.getText().toString())
                && cart.summary.getText().toString().startsWith("4 ks") && !cart.list.isLayoutRequested());
        assertEquals(2, serverCart().getItemsCount("p-1001"));

        // Removing the second row drops both p-1005 pieces, leaving the two p-1001.
        cart.list.getChildAt(1).findViewById(R.id.cartRowRemove).performClick();
        TestStub.await(() -> cart.summary.getText().toString().startsWith("2 ks"));
        assertEquals(1, serverCart().getProducts().size());

        // Clearing empties the server cart; the badge is hidden rather than showing 0, and
        // ordering is disabled.
        cart.clearButton.performClick();
        TestStub.await(() -> cart.summary.getText().toString().equals("Košík je prázdný."));
        assertTrue(serverCart().getProducts().isEmpty());
        assertEquals(View.GONE, badge(cart).getVisibility());
        assertFalse(cart.orderButton.isEnabled());
    }

    @Test
    public void discountCodeIsAddedUnknownOneShowsTheBackendsErrorAndItIsRemoved() {
        loginWithCart("p-1001", 1);
        CartActivity_ cart = Robolectric.buildActivity(CartActivity_.class).setup().get();
        TestStub.await(() -> cart.list.getChildCount() == 1);

        // The cart object shown now; a reload replaces the reference, which is how the wait below
        // tells that it happened.
        Cart shown = cart.cart;
        cart.discountCode.setText("NEPLATNY");
        cart.findViewById(R.id.cartAddDiscount).performClick();
        // An unknown code is refused by the backend, and its message is shown unchanged.
        awaitMessage(cart, "Slevový kód NEPLATNY neexistuje.");
        // after the error the screen loads the cart again: wait for it before the next code
        TestStub.await(() -> cart.cart != shown);

        cart.discountCode.setText("SLEVA300");
        cart.findViewById(R.id.cartAddDiscount).performClick();
        // The discount appears as its own row: 16990 - 300 = 16690, while the piece count stays 1
        // because the discount adds no pieces.
        TestStub.await(() -> cart.list.getChildCount() == 2 && cart.summary.getText().toString().contains("16690"));
        assertEquals("Sleva 300 Kč (SLEVA300)\n−300 Kč", rowText(cart, 1));
        assertEquals("1 ks, celkem 16690 Kč", cart.summary.getText().toString());
        // A discount row cannot be increased, so its plus button is hidden.
        assertEquals(View.GONE, cart.list.getChildAt(1).findViewById(R.id.cartRowPlus).getVisibility());

        // Removing the discount row takes the code off, leaving only the product on the server.
        cart.list.getChildAt(1).findViewById(R.id.cartRowRemove).performClick();
        TestStub.await(() -> cart.list.getChildCount() == 1);
        assertEquals(1, serverCart().getProducts().size());
    }

    @Test
    public void loggedOutCartIsKeptInTheDatabaseAndMergedIntoTheAccountsCartAfterLogin() throws Exception {
        // Products parsed from minimal JSON, with only id, name and price set, which is all
        // addProduct is given here.
        Product lumen = new Gson().fromJson("{\"id\":\"p-1004\",\"name\":\"Smartphone Lumen A5\",\"price\":\"5990\"}", Product.class);
        Product cover = new Gson().fromJson("{\"id\":\"p-1005\",\"name\":\"Pouzdro na Lumen A5\",\"price\":\"349\"}", Product.class);
        // addProduct keeps these in the local database: adding p-1004 twice raises that row's
        // count to 2 rather than adding a row, so 3 pieces take 2 rows.
        CartService_.getInstance_(context).addProduct(lumen);
        CartService_.getInstance_(context).addProduct(lumen);
        CartService_.getInstance_(context).addProduct(cover);
        List<LocalCartProduct> rows = DatabaseHelper.getInstance(context).getLocalCartDao().queryForAll();
        assertEquals(2, rows.size());
        assertEquals(2, DatabaseHelper.getInstance(context).getLocalCartDao().queryForId("p-1004").getCount());

        // a start fills the empty cache with the device's cart, which an expired-token answer keeps
        SessionManager.getCache(context).setCart(null);
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // Home is built from the intent the splash started, and its badge shows the 3 local pieces
        // once the cache has been filled.
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, TestStub.awaitStarted(splash)).setup().get();
        TestStub.await(() -> "3".equals(badge(home).counterView.getText().toString()));
        // Passing a null error; the test only needs the activity that Home starts in response, and
        // the badge must be unchanged afterwards.
        home.onUnathorizedError(null);
        TestStub.awaitStarted(home);
        assertEquals("3", badge(home).counterView.getText().toString());
        // Before the merge the account's cart holds one p-1004 and one p-1001.
        loginWithCart("p-1004", 1, "p-1001", 1);
        CartService_.getInstance_(context).mergeLocalCart();

        // The merge adds the counts: p-1004 becomes 1 + 2 = 3, plus one p-1005 and one p-1001,
        // making 5 pieces; the local table is emptied afterwards, so nothing is merged twice.
        TestStub.await(() -> "5".equals(badge(home).counterView.getText().toString()));
        Cart merged = serverCart();
        assertEquals(3, merged.getItemsCount("p-1004"));
        assertEquals(1, merged.getItemsCount("p-1005"));
        assertEquals(1, merged.getItemsCount("p-1001"));
        assertTrue(DatabaseHelper.getInstance(context).getLocalCartDao().queryForAll().isEmpty());
    }

    @Test
    public void orderStepsChooseDeliveryPayPostOfficeDetailsAndSendTheOrder() {
        loginWithCart("p-1001", 1, "p-1005", 1);
        CartActivity_ cart = Robolectric.buildActivity(CartActivity_.class).setup().get();
        // The order button is enabled once the cart has loaded with products.
        TestStub.await(() -> cart.orderButton.isEnabled());
        cart.orderButton.performClick();
        OrderActivity_ order = Robolectric.buildActivity(OrderActivity_.class, TestStub.awaitStarted(cart)).setup().get();
        TestStub.await(() -> order.deliveryList.getAdapter() != null);
        assertEquals(List.of("Osobní odběr na prodejně – 0 Kč", "Balík Na poštu – 0 Kč", "Kurýr na adresu – 0 Kč"),
                items(order.deliveryList));
        assertEquals("Krok 1 z 4: Doprava", order.step.getText().toString());

        // The first delivery opens a sub-list of three places, and Next without choosing one is
        // refused with a message.
        order.deliveryList.performItemClick(null, 0, 0);
        assertEquals(3, order.subDeliveryList.getAdapter().getCount());
        order.deliveryPage.findViewById(R.id.orderDeliveryNext).performClick();
        awaitMessage(order, "Vyberte místo odběru.");
        // The second delivery has no sub-list; choosing it raises the step total from 4 to 5
        // because it adds the post-office page at pager position 2.
        order.deliveryList.performItemClick(null, 1, 1);
        assertEquals(View.GONE, order.subDeliveryList.getVisibility());
        order.deliveryPage.findViewById(R.id.orderDeliveryNext).performClick();
        TestStub.await(() -> order.pager.getCurrentItem() == 1);
        assertEquals("Krok 2 z 5: Platba", order.step.getText().toString());
        // The first payment carries a fee of 39, which reaches the final total.
        assertEquals(List.of("Dobírka – 39 Kč", "Platba kartou online – 0 Kč", "Bankovní převod – 0 Kč"), items(order.payList));

        order.payList.performItemClick(null, 0, 0);
        order.payPage.findViewById(R.id.orderPayNext).performClick();
        TestStub.await(() -> order.pager.getCurrentItem() == 2);
        order.postOfficePage.findViewById(R.id.orderChoosePostOffice).performClick();
        // The same intent is later handed back with receiveResult, so the order screen sees the
        // answer as the reply to its own request.
        Intent searchIntent = TestStub.awaitStarted(order);
        SearchPostOfficesActivity_ search = Robolectric.buildActivity(SearchPostOfficesActivity_.class, searchIntent).setup().get();
        search.searchInput.setText("brno");
        // Typing filters the offices, and this query is expected to match exactly one.
        TestStub.await(() -> search.recyclerView.getChildCount() == 1);
        search.recyclerView.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // The two activities are built separately, so the search screen's result intent is
        // delivered to the order screen by hand.
        shadowOf(order).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("Brno 2, Orlí 655/30, Brno", order.postOfficeText.getText().toString());
        order.postOfficePage.findViewById(R.id.orderPostOfficeNext).performClick();
        TestStub.await(() -> order.pager.getCurrentItem() == 3);

        // The seven detail inputs in page order; the fourth is the phone, left empty so that the
        // next click is refused.
        String[] details = {"Jan", "Novák", "jan.novak@example.com", "", "Dlouhá 1", "Praha", "11000"};
        for (int i = 0; i < details.length; i++)
            order.details[i].setText(details[i]);
        order.detailsPage.findViewById(R.id.orderDetailsNext).performClick();
        awaitMessage(order, "Vyplňte: Telefon");
        assertEquals("Povinný údaj", order.details[3].getError().toString());
        order.details[3].setText("601000001");
        order.detailsPage.findViewById(R.id.orderDetailsNext).performClick();
        TestStub.await(() -> order.pager.getCurrentItem() == 4);
        // Worked total: 16990 for p-1001 + 349 for p-1005 + 39 for the first payment = 17378, with
        // delivery at 0.
        assertTrue(order.summaryText.getText().toString().endsWith("Pošta: Brno 2, Orlí 655/30, Brno\n"
                + "Zákazník: Jan Novák, jan.novak@example.com, 601000001\nAdresa: Dlouhá 1, 11000 Praha\nCelkem: 17378 Kč"));

        // Registered before sending, so the cart update that follows the order is caught.
        CartUpdates updates = new CartUpdates();
        ActivityComponent_.getInstance_(context).getBus().register(updates);
        order.sendButton.performClick();
        TestStub.await(() -> order.status != null);
        // The order number is captured and must recur in the confirmation sentence through the
        // back-reference.
        assertTrue(order.summaryText.getText().toString().matches(
                "Objednávka č. (\\d+)\nObjednávka \\1 byla přijata. Celkem 17378 Kč. Zboží zaplatíte při převzetí."));
        // the screen then empties the cart
        TestStub.await(() -> updates.last != null && updates.last.getProducts().isEmpty());
        assertTrue(serverCart().getProducts().isEmpty());
        // The account's in-progress orders on the server must include this number at the same
        // total.
        assertTrue(ActivityComponent_.getInstance_(context).getMiClient().getPersonalOrders(new PersonalOrdersRequest(0, OrderType.IN_PROGRESS))
                .getResult().getOrders().stream().anyMatch(o -> o.getOrderNumber().equals(order.status.getOrderNumber())
                        && "17378".equals(o.getPrice())));
    }

    /**
     * Otto subscriber; last is volatile so that the polling lambda sees a write made on whichever
     * thread posts the event.
     */
    public static class CartUpdates {
        volatile Cart last;

        @Subscribe
        public void onUpdate(UpdateCartEvent e) {
            last = e.getCart();
        }
    }

    /** Logs in as a test user (a fresh session) and sets the cart: product id, count, ... */
    private void loginWithCart(Object... idsAndCounts) {
        // The login replaces the session token, so the cart below is set on this account.
        TestStub.login(context, "jan.novak@example.com", "heslo123");
        ArrayList<CartItem> items = new ArrayList<>();
        for (int i = 0; i < idsAndCounts.length; i += 2)
            items.add(new CartItem((Integer) idsAndCounts[i + 1], (String) idsAndCounts[i]));
        // Sets the account's cart to exactly these items, which the row and count checks rely on.
        ActivityComponent_.getInstance_(context).getMiClient().updateCart(new UpdateCartRequest(items));
    }

    /**
     * Reads the cart straight from the server, independent of what the screen shows.
     */
    private Cart serverCart() {
        return ActivityComponent_.getInstance_(context).getMiClient().getCart(new CartRequest()).getResult();
    }

    private static String rowText(CartActivity activity, int row) {
        return ((TextView) activity.list.getChildAt(row).findViewById(R.id.cartRowText)).getText().toString();
    }

    private static ToolbarCartView badge(Activity activity) {
        return (ToolbarCartView) activity.findViewById(R.id.toolbarCartView);
    }

    /**
     * Collects each adapter item's toString, which the tests compare with the expected labels.
     */
    private static List<String> items(android.widget.ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            items.add(list.getAdapter().getItem(i).toString());
        return items;
    }

    /** Waits for a snackbar with the message. */
    private static void awaitMessage(Activity activity, String message) {
        TestStub.await(() -> texts(activity.getWindow().getDecorView()).contains(message));
    }

    /**
     * Walks the whole view tree depth first and collects every snackbar text, so awaitMessage
     * matches even while an earlier snackbar is still in the tree.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == android.support.design.R.id.snackbar_text)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
