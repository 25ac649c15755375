// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.JsonRpc.Call;
import stubs.server.JsonRpc.RpcException;

/**
 * The user's product lists, kept in {@link Sessions.UserState#productLists}: getAllProductLists,
 * getProductList, createProductList, updateProductList, deleteProductList.
 */
final class ProductListMethods {

    static final Set<String> VISIBILITIES = Set.of("PRIVATE", "HIDDEN", "PUBLIC");
    /** Fields of a stored list the app sends and may change. */
    private static final String[] EDITABLE = {"title", "commentary", "discussable", "visibility"};

    private final ShopData shop;
    private final String base;
    /** The next list id, written in base 36 (the app reads ids so, ProductList.getLongId). */
    private final AtomicLong nextId = new AtomicLong(36 * 36);

    private ProductListMethods(ShopData shop, String base) {
        this.shop = shop;
        this.base = base;
    }

    static void register(JsonRpc rpc, ShopData shop) {
        ProductListMethods m = new ProductListMethods(shop, shop.base);
        rpc.register("getAllProductLists", m::getAllProductLists);
        rpc.register("getProductList", m::getProductList);
        rpc.register("createProductList", m::createProductList);
        rpc.register("updateProductList", m::updateProductList);
        rpc.register("deleteProductList", m::deleteProductList);
    }

    /** Needs login. Params {from, cnt}; ProductListsResponse result {token, productLists}, oldest first. */
    JsonElement getAllProductLists(Call call) throws RpcException {
        Sessions.Session session = call.session();
        int from = Math.max(0, number(call, "from", 0));
        int cnt = number(call, "cnt", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        Map<String, JsonObject> lists = call.sessions().state(session.user).productLists;
        synchronized (lists) {
            List<JsonObject> all = new ArrayList<>(lists.values());
            for (int i = from; i < all.size() && i - from < cnt; i++)
                out.add(listJson(all.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", session.token);
        result.add("productLists", out);
        return result;
    }

    /**
     * Needs login. Params {id}; ProductListResponse result {token, productList, products: [{product,
     * quantity, commentary, countCart}]}, countCart being how many the cart holds.
     */
    JsonElement getProductList(Call call) throws RpcException {
        Sessions.Session session = call.session();
        Map<String, JsonObject> lists = call.sessions().state(session.user).productLists;
        JsonObject result = new JsonObject();
        result.addProperty("token", session.token);
        synchronized (lists) {
            JsonObject list = existing(lists, call.string("id"));
            result.add("productList", listJson(list));
            JsonArray products = new JsonArray();
            for (JsonElement e : list.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject holder = new JsonObject();
                holder.add("product", shop.productJson(shop.product(ShopData.str(item, "productId"))));
                holder.add("quantity", item.get("quantity"));
                holder.add("commentary", item.get("commentary"));
                synchronized (session) {
                    holder.addProperty("countCart", session.cart.getOrDefault(ShopData.str(item, "productId"), 0));
                }
                products.add(holder);
            }
            result.add("products", products);
        }
        return result;
    }

    /**
     * Needs login. Params {productList: {title, commentary, visibility, discussable, type}, products:
     * [{productId, quantity}]} (products may be absent); result: the new list's id.
     */
    JsonElement createProductList(Call call) throws RpcException {
        Sessions.Session session = call.session();
        JsonObject given = object(call.params, "productList");
        JsonObject list = new JsonObject();
        String id = Long.toString(nextId.getAndIncrement(), 36);
        list.addProperty("id", id);
        list.addProperty("createdDate", System.currentTimeMillis());
        list.addProperty("type", ShopData.str(given, "type") != null ? ShopData.str(given, "type") : "PRODUCT_LIST");
        list.addProperty("visibility", "PRIVATE");
        list.addProperty("discussable", false);
        apply(given, list, items(call.params));
        Map<String, JsonObject> lists = call.sessions().state(session.user).productLists;
        synchronized (lists) {
            lists.put(id, list);
        }
        return new JsonPrimitive(id);
    }

    /**
     * Needs login. Params {productList: {id, title, commentary, visibility, discussable}, products:
     * [{productId, quantity, commentary}]}: the list's new fields and all its items (absent: none).
     * Result "OK".
     */
    JsonElement updateProductList(Call call) throws RpcException {
        Sessions.Session session = call.session();
        JsonObject given = object(call.params, "productList");
        JsonArray items = items(call.params);
        Map<String, JsonObject> lists = call.sessions().state(session.user).productLists;
        synchronized (lists) {
            apply(given, existing(lists, ShopData.str(given, "id")), items);
        }
        return new JsonPrimitive("OK");
    }

    /** Needs login. Params {id}; result "OK". */
    JsonElement deleteProductList(Call call) throws RpcException {
        Sessions.Session session = call.session();
        Map<String, JsonObject> lists = call.sessions().state(session.user).productLists;
        synchronized (lists) {
            lists.remove(existing(lists, call.string("id")).get("id").getAsString());
        }
        return new JsonPrimitive("OK");
    }

    /** Checks the given fields and items, then sets them on the stored list. */
    private static void apply(JsonObject given, JsonObject list, JsonArray items) throws RpcException {
        List<String> errors = new ArrayList<>();
        String title = ShopData.str(given, "title");
        if (title == null || title.trim().isEmpty())
            errors.add("The list needs a title.");
        String visibility = ShopData.str(given, "visibility");
        if (visibility != null && !VISIBILITIES.contains(visibility))
            errors.add("Unknown visibility: " + visibility);
        if (!errors.isEmpty())
            throw RpcException.validation(errors);
        for (String f : EDITABLE)
            if (given.has(f) && !given.get(f).isJsonNull())
                list.add(f, given.get(f).deepCopy());
        list.addProperty("title", title.trim());
        list.add("items", items);
    }

    /** The products param as stored items {productId, quantity, commentary}; absent is none. */
    private JsonArray items(JsonObject params) throws RpcException {
        JsonArray out = new JsonArray();
        JsonElement products = params.get("products");
        if (products == null || products.isJsonNull())
            return out;
        List<String> errors = new ArrayList<>();
        for (JsonElement e : products.getAsJsonArray()) {
            JsonObject p = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String id = ShopData.str(p, "productId");
            int quantity = p.has("quantity") ? p.get("quantity").getAsInt() : 1;
            if (shop.product(id) == null)
                errors.add("Unknown product: " + id);
            else if (quantity < 1)
                errors.add("Invalid quantity for product " + id + ": " + quantity);
            JsonObject item = new JsonObject();
            item.addProperty("productId", id);
            item.addProperty("quantity", quantity);
            item.addProperty("commentary", ShopData.str(p, "commentary"));
            out.add(item);
        }
        if (!errors.isEmpty())
            throw RpcException.validation(errors);
        return out;
    }

    /** The app's ProductList JSON: the stored fields, shareUrl, productsCount, totalPrice, photo. */
    private JsonObject listJson(JsonObject list) {
        JsonObject o = list.deepCopy();
        o.remove("items");
        o.addProperty("shareUrl", base + "/seznam/" + ShopData.str(list, "id"));
        BigDecimal total = BigDecimal.ZERO;
        JsonArray items = list.getAsJsonArray("items");
        for (JsonElement e : items) {
            JsonObject p = shop.product(ShopData.str(e.getAsJsonObject(), "productId"));
            total = total.add(ShopData.price(p).multiply(BigDecimal.valueOf(e.getAsJsonObject().get("quantity").getAsInt())));
            if (!o.has("photo"))
                o.add("photo", shop.productJson(p).get("thumbUrl"));
        }
        o.addProperty("productsCount", items.size());
        o.addProperty("totalPrice", total.toPlainString());
        return o;
    }

    private static JsonObject existing(Map<String, JsonObject> lists, String id) throws RpcException {
        JsonObject list = id == null ? null : lists.get(id);
        if (list == null)
            throw RpcException.validation("No such product list: " + id);
        return list;
    }

    private static JsonObject object(JsonObject params, String name) throws RpcException {
        JsonElement e = params.get(name);
        if (e == null || !e.isJsonObject())
            throw RpcException.validation(name + " is required.");
        return e.getAsJsonObject();
    }

    private static int number(Call call, String name, int absent) throws RpcException {
        String s = call.string(name);
        try {
            return s == null ? absent : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw RpcException.validation(name + " must be a whole number: " + s);
        }
    }
}
