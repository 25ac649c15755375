// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubs.server.JsonRpc.Call;
import stubs.server.JsonRpc.RpcException;

/**
 * The user's orders: {@code personalOrders}. They are the orders of orders.json (placed before this
 * run) and those placed in this run ({@link Sessions.UserState#orders}, which sendOrder adds to).
 */
final class OrdersMethods {

    /** OrderType: IN_PROGRESS, CLOSED, CANCELED. */
    static final int ORDER_TYPES = 3;

    private final ShopData shop;
    /** orders.json: user email (lower case) to that user's order records. */
    private final JsonObject earlier;

    private OrdersMethods(ShopData shop, JsonObject earlier) {
        this.shop = shop;
        this.earlier = earlier;
    }

    static void register(JsonRpc rpc, ShopData shop) {
        Path file = shop.dir.resolve("orders.json");
        JsonObject earlier = new JsonObject();
        try {
            if (Files.exists(file))
                for (Map.Entry<String, JsonElement> e : StubServer.readJson(file).getAsJsonObject()
                        .getAsJsonObject("orders").entrySet())
                    earlier.add(e.getKey().toLowerCase(), e.getValue());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        OrdersMethods m = new OrdersMethods(shop, earlier);
        rpc.register("personalOrders", m::personalOrders);
    }

    /**
     * Needs login. PersonalOrdersRequest params {from, cnt, orderType}; PersonalOrdersResponse result
     * {token, orders}: the user's orders of that type, newest first, cnt of them from index from.
     */
    JsonElement personalOrders(Call call) throws RpcException {
        Sessions.Session session = call.session();
        int type = call.number("orderType", 0);
        int from = call.number("from", 0);
        int cnt = call.number("cnt", 10);
        List<String> errors = new ArrayList<>();
        if (type < 0 || type >= ORDER_TYPES)
            errors.add("Unknown order type: " + type);
        if (from < 0)
            errors.add("from must not be negative.");
        if (cnt < 1)
            errors.add("cnt must be at least 1.");
        if (!errors.isEmpty())
            throw RpcException.validation(errors);

        List<JsonObject> orders = new ArrayList<>();
        JsonElement mine = earlier.get(ShopData.str(session.user, "email").toLowerCase());
        if (mine != null)
            for (JsonElement e : mine.getAsJsonArray())
                orders.add(personalOrder(shop, e.getAsJsonObject(), session.user));
        List<JsonObject> placed = call.sessions().state(session.user).orders;
        synchronized (placed) {
            for (JsonObject o : placed)
                orders.add(o.deepCopy());
        }
        orders.removeIf(o -> o.get("orderType").getAsInt() != type);
        orders.sort(Comparator.comparingLong((JsonObject o) -> o.get("orderDate").getAsLong()).reversed());

        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(orders.size(), from + cnt); i++)
            page.add(orders.get(i));
        JsonObject result = new JsonObject();
        result.addProperty("token", session.token);
        result.add("orders", page);
        return result;
    }

    /**
     * The app's PersonalOrder JSON for a record of orders.json (or of sendOrder, which gives the
     * record its price with delivery and payment; without one the price is the items' sum).
     */
    static JsonObject personalOrder(ShopData shop, JsonObject record, JsonObject user) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"orderNumber", "orderType", "orderStateMessage", "transportName", "payName"})
            o.add(f, record.get(f));
        o.addProperty("orderDate", Instant.parse(ShopData.str(record, "orderDate")).toEpochMilli());
        BigDecimal price = BigDecimal.ZERO;
        JsonArray products = new JsonArray();
        for (Map.Entry<String, JsonElement> item : record.getAsJsonObject("items").entrySet()) {
            JsonObject p = shop.product(item.getKey());
            if (p == null)
                continue;
            int count = item.getValue().getAsInt();
            JsonObject product = shop.productJson(p);
            // in an order, a product's count is how many were ordered
            product.addProperty("count", count);
            products.add(product);
            price = price.add(ShopData.price(p).multiply(BigDecimal.valueOf(count)));
        }
        o.addProperty("price", record.has("price") ? ShopData.str(record, "price") : price.toPlainString());
        o.add("products", products);
        for (String f : new String[]{"firstName", "lastName", "email", "telephone"})
            o.addProperty(f, ShopData.str(user, f));
        o.addProperty("isCompany", record.has("company") ? 1 : 0);
        if (record.has("company"))
            o.add("company", record.get("company").deepCopy());
        return o;
    }
}
