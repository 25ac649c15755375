package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.dranetro.app.TestStub;
import stubs.server.StubServer;

/** Job 1: the launcher opens Home, which shows the stub's home categories and action products. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestStub.start();
    }

    @Test
    public void splashOpensHomeWithCategoriesActionsBestSellingAndNewsOnTheStartOnPage() throws Exception {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        Intent home = TestStub.awaitStarted(splash);
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        home.putExtra("startOn", HomeActivity.START_ON_NEWS);
        HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class, home).setup().get();
        TestStub.await(() -> activity.pages.get(HomeActivity.START_ON_NEWS).getAdapter() != null);
        assertEquals(HomeActivity.START_ON_NEWS, activity.pager.getCurrentItem());

        JsonObject catalog = JsonParser.parseString(
                new String(Files.readAllBytes(server.dataDir().resolve("catalog.json")), "UTF-8")).getAsJsonObject();
        List<String> topCategories = new ArrayList<>();
        for (JsonElement c : catalog.getAsJsonArray("categories"))
            if (!c.getAsJsonObject().has("parentId"))
                topCategories.add(c.getAsJsonObject().get("name").getAsString());
        assertEquals(topCategories, texts(activity.pages.get(HomeActivity.START_ON_CATEGORIES)));
        String firstAction = catalog.getAsJsonArray("actions").get(0).getAsJsonObject().get("name").getAsString();
        assertTrue(texts(activity.pages.get(HomeActivity.START_ON_ACTIONS)).get(0).startsWith(firstAction));
        assertEquals(4, texts(activity.pages.get(HomeActivity.START_ON_BEST_SELLING)).size());
        assertEquals(4, texts(activity.pages.get(HomeActivity.START_ON_NEWS)).size());

        ListView categories = activity.pages.get(HomeActivity.START_ON_CATEGORIES);
        categories.performItemClick(null, 0, 0);
        Intent category = TestStub.awaitStarted(activity);
        assertEquals("cz.dranetro.app.activities.CategoryActivity_", category.getComponent().getClassName());
        assertEquals(topCategories.get(0), category.getStringExtra("categoryName"));
        assertEquals(catalog.getAsJsonArray("categories").get(0).getAsJsonObject().get("id").getAsString(),
                category.getStringExtra("idCategory"));
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            texts.add(adapter.getItem(i).toString());
        return texts;
    }
}
