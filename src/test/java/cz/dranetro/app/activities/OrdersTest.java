/*
 * Drives the my-orders screen and the order detail through real activities against the stub
 * backend, using the in-progress, closed and canceled orders the stub serves. Each test logs in
 * first, where it needs to, then waits for the tab fragment of a given order type to exist with
 * its list ready. Only then does it reads that fragment's loaded orders, adapter rows and empty
 * view. The order-number list built by numbers() is how positions are found: the number's index in
 * the loaded orders is the row that gets clicked or inspected.
 */
package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dranetro.app.TestStub;
import cz.dranetro.app.model.OrderType;
import cz.dranetro.app.model.PersonalOrder;

/** My orders (tabs by type, paging, empty view, login) and an order's detail, against the stub's orders.json. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts the stub again, so none depends on sessions or screens left by another.
        TestStub.start();
    }

    @Test
    public void eachTabListsTheUsersOrdersOfItsTypeAndPagesAtTheEnd() {
        TestStub.login(RuntimeEnvironment.getApplication(), "jan.novak@example.com", "heslo123");
        MyOrdersActivity_ activity = Robolectric.buildActivity(MyOrdersActivity_.class).setup().get();

        // The in-progress tab is the one shown first, so no pager change is needed before looking
        // it up.
        MyOrdersActivity.OrdersFragment inProgress = page(activity, OrderType.IN_PROGRESS);
        // At least two orders must be loaded before both numbers can be located, since the test
        // needs the first one's index to be below the second's.
        TestStub.await(() -> inProgress.orders.size() >= 2);
        List<String> numbers = numbers(inProgress);
        assertTrue(numbers.toString(), numbers.indexOf("2500214") >= 0 && numbers.indexOf("2500214") < numbers.indexOf("2500198"));
        for (PersonalOrder o : inProgress.orders)
            assertEquals(OrderType.IN_PROGRESS, o.getOrderType());
        // The row text is taken from the adapter at the order's index, which ties the adapter's
        // position order to the fragment's orders list.
        String row = (String) inProgress.list.getAdapter().getItem(numbers.indexOf("2500198"));
        // The expected date comes from MyOrdersActivity.date applied to the same order, so the
        // check holds whatever format that method uses.
        assertTrue(row, row.contains("2500198") && row.contains(MyOrdersActivity.date(inProgress.orders.get(numbers.indexOf("2500198"))))
                && row.contains("6688 Kč") && row.contains("Připravujeme k odeslání"));

        // Pager positions follow OrderType ordinal order, so the closed tab is selected by its
        // enum ordinal.
        activity.pager.setCurrentItem(OrderType.CLOSED.ordinal());
        MyOrdersActivity.OrdersFragment closed = page(activity, OrderType.CLOSED);
        // A first page holds exactly ten closed orders; the count is checked with equality, so an
        // early second page would keep the test waiting.
        TestStub.await(() -> closed.orders.size() == 10);
        assertEquals("2500117", closed.orders.get(0).getOrderNumber());
        // Selecting row 9, the last of the ten, reaches the end of the list and triggers the next
        // page. The stub then returns one more order, which brings the count from 10 to 11.
        closed.list.setSelection(9);
        TestStub.await(() -> closed.orders.size() == 11);
        assertEquals("2500012", closed.orders.get(10).getOrderNumber());
        // The adapter count must also be 11, which shows the appended order reached the visible
        // list and not just the fragment's field.
        assertEquals(11, closed.list.getAdapter().getCount());

        activity.pager.setCurrentItem(OrderType.CANCELED.ordinal());
        MyOrdersActivity.OrdersFragment canceled = page(activity, OrderType.CANCELED);
        // The list getting an empty view marks that the canceled tab finished loading with no
        // orders.
        TestStub.await(() -> canceled.list.getEmptyView() != null);
        assertEquals(View.VISIBLE, canceled.emptyView.getVisibility());
        assertEquals(0, canceled.orders.size());
    }

    @Test
    public void loggedOutTheScreenAsksForLogin() {
        MyOrdersActivity_ activity = Robolectric.buildActivity(MyOrdersActivity_.class).setup().get();
        // Without a login the screen starts the login activity instead of loading orders; the
        // generated class name is compared as a string.
        assertEquals("cz.dranetro.app.activities.LoginActivity_",
                TestStub.awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void anOrderOpensItsDetailWhoseProductsOpenTheirDetail() {
        TestStub.login(RuntimeEnvironment.getApplication(), "jan.novak@example.com", "heslo123");
        MyOrdersActivity_ orders = Robolectric.buildActivity(MyOrdersActivity_.class).setup().get();
        MyOrdersActivity.OrdersFragment inProgress = page(orders, OrderType.IN_PROGRESS);
        TestStub.await(() -> inProgress.orders.size() >= 2);

        // The order's position in the loaded list serves as both position and id for the click.
        int company = numbers(inProgress).indexOf("2500214");
        inProgress.list.performItemClick(null, company, company);
        Intent intent = TestStub.awaitStarted(orders);
        assertEquals(OrderDetailActivity_.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real detail activity, so the extras the list puts
        // in are the ones the detail reads.
        OrderDetailActivity_ detail = Robolectric.buildActivity(OrderDetailActivity_.class, intent).setup().get();
        String text = detail.detailText.getText().toString();
        for (String part : new String[]{"2500214", "Čeká na zaplacení", "27990 Kč", "Doručení kurýrem",
                "Bankovní převod", "Příklad Obchod s.r.o.", "12345679"})
            assertTrue(part + " in " + text, text.contains(part));
        // This order has one product row; clicking it must open the product detail with that
        // product's id as the productId extra.
        assertEquals(1, detail.productRows.getChildCount());
        detail.productRows.getChildAt(0).performClick();
        Intent product = TestStub.awaitStarted(detail);
        assertEquals("cz.dranetro.app.activities.ProductDetailActivity_", product.getComponent().getClassName());
        assertEquals("p-1002", product.getStringExtra("productId"));

        // The same in-progress fragment is reused after the first detail, and the next started
        // intent is taken from the orders activity again.
        int person = numbers(inProgress).indexOf("2500198");
        inProgress.list.performItemClick(null, person, person);
        detail = Robolectric.buildActivity(OrderDetailActivity_.class, TestStub.awaitStarted(orders)).setup().get();
        text = detail.detailText.getText().toString();
        // A person's order shows the customer's name and e-mail and no company section, which is
        // the opposite case to the first order.
        assertTrue(text, text.contains("Jan Novák") && text.contains("jan.novak@example.com") && !text.contains("Firma"));
        assertEquals(2, detail.productRows.getChildCount());
        // The second product row's text joins the product name and a quantity of 2.
        assertTrue(((TextView) detail.productRows.getChildAt(1)).getText().toString().contains("Pouzdro na Lumen A5 – 2 ks"));
    }

    /**
     * Polls the activity's fragments until one is an OrdersFragment of the given type whose list
     * view exists. A one-element array carries the match out of the lambda, which cannot assign a
     * local variable. If several fragments match, the last one in the manager's list wins.
     */
    private static MyOrdersActivity.OrdersFragment page(MyOrdersActivity_ activity, OrderType type) {
        MyOrdersActivity.OrdersFragment[] found = new MyOrdersActivity.OrdersFragment[1];
        TestStub.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof MyOrdersActivity.OrdersFragment && ((MyOrdersActivity.OrdersFragment) f).type() == type
                        && ((MyOrdersActivity.OrdersFragment) f).list != null)
                    found[0] = (MyOrdersActivity.OrdersFragment) f;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Order numbers of the page's loaded orders, in list order, so indexOf gives an order's row
     * position.
     */
    private static List<String> numbers(MyOrdersActivity.OrdersFragment page) {
        List<String> numbers = new ArrayList<>();
        for (PersonalOrder o : page.orders)
            numbers.add(o.getOrderNumber());
        return numbers;
    }
}
