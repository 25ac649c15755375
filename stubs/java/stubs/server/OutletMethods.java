// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;

import stubs.server.JsonRpc.Call;

/**
 * getShops: the shops of outlets.json as the app's OutletsResponse {shops}. The request carries no
 * position, so no nearest shops are picked.
 */
final class OutletMethods {

    private final JsonArray shops;

    private OutletMethods(JsonArray shops) {
        this.shops = shops;
    }

    static void register(JsonRpc rpc, Path dataDir) throws IOException {
        JsonArray shops = StubServer.readJson(dataDir.resolve("outlets.json")).getAsJsonObject().getAsJsonArray("shops");
        rpc.register("getShops", new OutletMethods(shops)::getShops);
    }

    /** OutletsResponse: {token (when logged in), shops: [{id, name, address, openingHours, phone, latitude, longitude}]}. */
    JsonElement getShops(Call call) {
        JsonObject result = new JsonObject();
        Sessions.Session s = call.sessionOrNull();
        if (s != null)
            result.addProperty("token", s.token);
        result.add("shops", shops.deepCopy());
        return result;
    }
}
