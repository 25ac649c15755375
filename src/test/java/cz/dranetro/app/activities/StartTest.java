/*
 * Follows the app from its splash screen into Home, checking each Home page against the stub's
 * catalog data, the drawer's targets, the toolbar cart badge and how the base activities react to
 * server errors. The shared StubServer comes from TestStub.start; the error case starts a second
 * server of its own and points Endpoints at it. Started screens are never run;
 * TestStub.awaitStarted returns the intent an activity launched, and the case checks its target
 * class and extras.
 */
package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dranetro.app.R;
import cz.dranetro.app.TestStub;
import cz.dranetro.app.app.Endpoints;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.model.Cart;
import cz.dranetro.app.model.CartItem;
import cz.dranetro.app.model.request.UpdateCartRequest;
import cz.dranetro.app.session.SessionManager;
import cz.dranetro.app.session.SessionManager_;
import cz.dranetro.app.views.ToolbarCartView;
import stubs.server.JsonRpc;
import stubs.server.StubServer;

/** The start (Splash to Home), the drawer, the cart badge and the error handling of the bases. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Kept so the catalog case can read the same data files the stub serves.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestStub.start();
    }

    @Test
    public void splashOpensHomeWithCategoriesActionsBestSellingAndNewsOnTheStartOnPage() throws Exception {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // The splash launches Home and finishes itself, so Back does not return to it.
        Intent home = TestStub.awaitStarted(splash);
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The same intent is reused for Home with startOn added, so it opens on the news page.
        home.putExtra("startOn", HomeActivity.START_ON_NEWS);
        HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class, home).setup().get();
        // The news page's adapter is set only once its data arrives.
        TestStub.await(() -> activity.pages.get(HomeActivity.START_ON_NEWS).getAdapter() != null);
        assertEquals(HomeActivity.START_ON_NEWS, activity.pager.getCurrentItem());

        // The expected lists are read from the stub's own catalog.json, so they follow the data
        // rather than repeating it here.
        JsonObject catalog = JsonParser.parseString(
                new String(Files.readAllBytes(server.dataDir().resolve("catalog.json")), "UTF-8")).getAsJsonObject();
        // Top-level categories are those without a parentId, kept in file order.
        List<String> topCategories = new ArrayList<>();
        for (JsonElement c : catalog.getAsJsonArray("categories"))
            if (!c.getAsJsonObject().has("parentId"))
                topCategories.add(c.getAsJsonObject().get("name").getAsString());
        assertEquals(topCategories, texts(activity.pages.get(HomeActivity.START_ON_CATEGORIES)));
        String firstAction = catalog.getAsJsonArray("actions").get(0).getAsJsonObject().get("name").getAsString();
        // An action's text starts with its name; more may follow it.
        assertTrue(texts(activity.pages.get(HomeActivity.START_ON_ACTIONS)).get(0).startsWith(firstAction));
        assertEquals(4, texts(activity.pages.get(HomeActivity.START_ON_BEST_SELLING)).size());
        assertEquals(4, texts(activity.pages.get(HomeActivity.START_ON_NEWS)).size());

        ListView categories = activity.pages.get(HomeActivity.START_ON_CATEGORIES);
        // Clicking the first category opens CategoryActivity_ with its name and id.
        categories.performItemClick(null, 0, 0);
        Intent category = TestStub.awaitStarted(activity);
        assertEquals("cz.dranetro.app.activities.CategoryActivity_", category.getComponent().getClassName());
        assertEquals(topCategories.get(0), category.getStringExtra("categoryName"));
        // The id is taken from the first entry of the whole array, so this holds only while that
        // entry is a top-level category.
        assertEquals(catalog.getAsJsonArray("categories").get(0).getAsJsonObject().get("id").getAsString(),
                category.getStringExtra("idCategory"));
    }

    @Test
    public void drawerOpensEachTopLevelScreen() {
        HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        String[] screens = {"HomeActivity_", "SearchActivity_", "CartActivity_", "ProductListsActivity_",
                "MyOrdersActivity_", "ReviewRatingActivity_", "ProfileActivity_", "OutletsActivity_", "LoginActivity_"};
        Menu menu = ((NavigationView) view(activity, R.id.navigationView)).getMenu();
        // The menu holds one item per screen, in the order listed.
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < screens.length; i++) {
            // Runs each item's action as a tap would, then checks the screen it started.
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            assertEquals("cz.dranetro.app.activities." + screens[i],
                    TestStub.awaitStarted(activity).getComponent().getClassName());
        }
    }

    @Test
    public void cartBadgeShowsTheCachedCountHidesWhenEmptyAndOpensTheCart() {
        Context context = RuntimeEnvironment.getApplication();
        TestStub.login(context, "jan.novak@example.com", "heslo123");
        ArrayList<CartItem> items = new ArrayList<>();
        items.add(new CartItem(2, "p-1001"));
        items.add(new CartItem(1, "p-1004"));
        // The cart is stored before Splash runs, so Home can show a count without loading the cart
        // itself; 2 + 1 items make the badge read "3".
        ActivityComponent_.getInstance_(context).getMiClient().updateCart(new UpdateCartRequest(items));
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, TestStub.awaitStarted(splash)).setup().get();
        ToolbarCartView badge = (ToolbarCartView) view(home, R.id.toolbarCartView);
        TestStub.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.counterView.getText().toString());

        badge.performClick();
        assertEquals("cz.dranetro.app.activities.CartActivity_", TestStub.awaitStarted(home).getComponent().getClassName());

        // An UpdateCartEvent on the bus with an empty Cart hides the badge without any server
        // call.
        ActivityComponent_.getInstance_(context).getBus().post(new UpdateCartEvent(new Cart()));
        TestStub.await(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void errorAnswerShowsItsProperMessageAndExpiredTokenSendsToLogin() throws Exception {
        // A separate server lets this case make calls fail without touching the shared stub.
        StubServer failing = StubServer.start(0);
        try {
            Endpoints.setBaseUrl(failing.baseUrl());
            // A validation error with two messages is shown as one snackbar, the messages joined
            // by a newline.
            failing.rpc().register("getActionProducts", call -> {
                throw JsonRpc.RpcException.validation(Arrays.asList("First problem.", "Second problem."));
            });
            HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
            TestStub.await(() -> view(home, android.support.design.R.id.snackbar_text) != null);
            assertEquals("First problem.\nSecond problem.",
                    ((TextView) view(home, android.support.design.R.id.snackbar_text)).getText().toString());

            SessionManager session = SessionManager_.getInstance_(home);
            session.setToken("expired");
            // The same call now reports an expired token.
            failing.rpc().register("getActionProducts", call -> {
                throw new JsonRpc.RpcException(JsonRpc.TOKEN_EXPIRED, "Token expired.");
            });
            // onStartSafe is run again directly so the failing call repeats on this Home.
            home.onStartSafe();
            assertEquals("cz.dranetro.app.activities.LoginActivity_", TestStub.awaitStarted(home).getComponent().getClassName());
            // An expired token sends the user to login and clears the stored token.
            assertNull(session.getToken());
        } finally {
            // The failing server is stopped even when an assertion fails.
            failing.stop();
        }
    }

    /**
     * Searches the decor view, since the snackbar and drawer sit outside the content view.
     */
    private static View view(Activity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /**
     * Collects each adapter item's toString, which is what the checks compare.
     */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            texts.add(adapter.getItem(i).toString());
        return texts;
    }
}
