package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.dranetro.app.R;
import cz.dranetro.app.TestStub;
import stubs.server.StubServer;

/** Jobs of the shops: the list (name, address) from getShops, and a shop's detail. */
@RunWith(RobolectricTestRunner.class)
public class OutletsTest {

    @Test
    public void listsTheShopsAndOneOpensItsDetailWithItsFields() throws Exception {
        StubServer server = TestStub.start();
        JsonArray shops = JsonParser.parseString(new String(Files.readAllBytes(
                server.dataDir().resolve("outlets.json")), "UTF-8")).getAsJsonObject().getAsJsonArray("shops");

        OutletsActivity_ list = Robolectric.buildActivity(OutletsActivity_.class).setup().get();
        TestStub.await(() -> list.list.getAdapter() != null);
        ListView rows = list.list;
        assertEquals(shops.size(), rows.getAdapter().getCount());
        JsonObject second = shops.get(1).getAsJsonObject();
        assertEquals(second.get("name").getAsString() + "\n" + second.get("address").getAsString(),
                rows.getAdapter().getItem(1).toString());

        rows.performItemClick(null, 1, 1);
        Intent open = TestStub.awaitStarted(list);
        assertEquals(OutletDetailActivity_.class.getName(), open.getComponent().getClassName());

        OutletDetailActivity_ detail = Robolectric.buildActivity(OutletDetailActivity_.class, open).setup().get();
        assertEquals(second.get("name").getAsString(), text(detail, R.id.outletName));
        assertEquals(second.get("address").getAsString(), text(detail, R.id.outletAddress));
        assertEquals(second.get("openingHours").getAsString(), text(detail, R.id.outletOpeningHours));
        assertEquals(second.get("phone").getAsString(), text(detail, R.id.outletPhone));
        assertEquals(detail.getString(R.string.outlet_position, second.get("latitude").getAsDouble(),
                second.get("longitude").getAsDouble()), text(detail, R.id.outletPosition));
        assertEquals(second.get("name").getAsString(), detail.getTitle().toString());
    }

    private static String text(OutletDetailActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
