/*
 * Tests the shop list screen and a shop's detail against the stub backend. The expected values are
 * read from the same outlets.json file the stub serves, so nothing about the shops is hard-coded.
 * Each test compares screen text with a field of the matching JSON element.
 */
package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dranetro.app.R;
import cz.dranetro.app.TestStub;
import cz.dranetro.app.model.Outlet;
import stubs.server.StubServer;

/** The shops (stubs/data/outlets.json): the list from getShops, and a shop's detail. */
@RunWith(RobolectricTestRunner.class)
public class OutletsTest {

    /**
     * The shops array from the stub's outlets.json; element order is assumed to match the list
     * order on screen.
     */
    private JsonArray shops;

    @Before
    public void setUp() throws Exception {
        StubServer server = TestStub.start();
        // The file is read whole and decoded as UTF-8, then only its top-level shops array is
        // kept.
        shops = JsonParser.parseString(new String(Files.readAllBytes(server.dataDir().resolve("outlets.json")), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("shops");
    }

    @Test
    public void listsTheShopsWithNameAndAddressAndOneOpensItsDetail() {
        OutletsActivity_ list = Robolectric.buildActivity(OutletsActivity_.class).setup().get();
        // The adapter is set only after the shops arrive, so its presence marks the end of
        // loading.
        TestStub.await(() -> list.list.getAdapter() != null);
        // One row per JSON shop: with three shops in the file the adapter must count three.
        assertEquals(shops.size(), list.list.getAdapter().getCount());
        JsonObject second = shops.get(1).getAsJsonObject();
        // A row's text is the shop's name, a newline, then its address.
        assertEquals(second.get("name").getAsString() + "\n" + second.get("address").getAsString(),
                list.list.getAdapter().getItem(1).toString());

        // The second shop (index 1) is used so that position is really honoured, not just the
        // first row.
        list.list.performItemClick(null, 1, 1);
        Intent open = TestStub.awaitStarted(list);
        assertEquals(OutletDetailActivity_.class.getName(), open.getComponent().getClassName());
        // The shop travels as a serializable Outlet extra named outlet; only its id is compared
        // with the JSON.
        assertEquals(second.get("id").getAsString(), ((Outlet) open.getSerializableExtra("outlet")).getId());
    }

    @Test
    public void theDetailShowsTheShopsFields() {
        JsonObject shop = shops.get(0).getAsJsonObject();
        // Gson builds the Outlet straight from the JSON object, so the field names in the file
        // must match Outlet's fields for the detail to show anything.
        Outlet outlet = new Gson().fromJson(shop, Outlet.class);
        Intent intent = OutletDetailActivity_.intentBuilder(RuntimeEnvironment.getApplication()).withOutlet(outlet).get();
        OutletDetailActivity_ detail = Robolectric.buildActivity(OutletDetailActivity_.class, intent).setup().get();
        assertEquals(shop.get("name").getAsString(), detail.getTitle().toString());
        assertEquals(shop.get("name").getAsString(), text(detail, R.id.outletName));
        assertEquals(shop.get("address").getAsString(), text(detail, R.id.outletAddress));
        assertEquals(shop.get("openingHours").getAsString(), text(detail, R.id.outletOpeningHours));
        assertEquals(shop.get("phone").getAsString(), text(detail, R.id.outletPhone));
        // The position line is the outlet_position string resource formatted with latitude then
        // longitude as doubles, so number formatting follows that resource.
        assertEquals(detail.getString(R.string.outlet_position, shop.get("latitude").getAsDouble(),
                shop.get("longitude").getAsDouble()), text(detail, R.id.outletPosition));
    }

    /**
     * Reads the text of a TextView found by id, and fails with a cast error if the view is of
     * another type.
     */
    private static String text(OutletDetailActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
