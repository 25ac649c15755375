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
 * getProductList, createProductList, updateProductList, deleteProductList, addProductToProductList;
 * the favourites are the list of type FAVORITE (addProductToFavorites, removeProductFromFavorites).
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
        rpc.register("addProductToProductList", m::addProductToProductList);
        rpc.register("addProductToFavorites", m::addProductToFavorites);
        rpc.register("removeProductFromFavorites", m::removeProductFromFavorites);
    }

    /** Needs login. Params {from, cnt}; ProductListsResponse result {token, productLists}, oldest first. */
    JsonElement getAllProductLists(Call call) throws RpcException {
        Sessions.Session session = call.session();
        int from = Math.max(0, call.number("from", 0));
        int cnt = call.number("cnt", Integer.MAX_VALUE);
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
        JsonObject list = newList(ShopData.str(given, "type") != null ? ShopData.str(given, "type") : "PRODUCT_LIST");
        apply(given, list, items(call.params.get("products")));
        Map<String, JsonObject> lists = call.sessions().state(session.user).productLists;
        synchronized (lists) {
            lists.put(list.get("id").getAsString(), list);
        }
        return list.get("id");
    }

    /**
     * Needs login. Params {productList: {id, title, commentary, visibility, discussable}, products:
     * [{productId, quantity, commentary}]}: the list's new fields and all its items (absent: none).
     * Result "OK".
     */
    JsonElement updateProductList(Call call) throws RpcException {
        Sessions.Session session = call.session();
        JsonObject given = object(call.params, "productList");
        JsonArray items = items(call.params.get("products"));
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

    /** Needs login. Params {product: {productId, quantity}, productListId}; adds the quantity to the list. "OK". */
    JsonElement addProductToProductList(Call call) throws RpcException {
        Sessions.Session session = call.session();
        JsonObject item = item(call);
        Map<String, JsonObject> lists = call.sessions().state(session.user).productLists;
        synchronized (lists) {
            JsonArray items = existing(lists, call.string("productListId")).getAsJsonArray("items");
            JsonObject held = find(items, ShopData.str(item, "productId"));
            if (held == null)
                items.add(item);
            else
                held.addProperty("quantity", held.get("quantity").getAsInt() + item.get("quantity").getAsInt());
        }
        return new JsonPrimitive("OK");
    }

    /** Needs login. Params {product: {productId, quantity}}: into the FAVORITE list, made when first needed. "OK". */
    JsonElement addProductToFavorites(Call call) throws RpcException {
        Sessions.Session session = call.session();
        JsonObject item = item(call);
        Map<String, JsonObject> lists = call.sessions().state(session.user).productLists;
        synchronized (lists) {
            JsonObject favorites = favorites(lists);
            if (favorites == null) {
                favorites = newList("FAVORITE");
                favorites.addProperty("title", "Oblíbené");
                favorites.add("items", new JsonArray());
                lists.put(favorites.get("id").getAsString(), favorites);
            }
            if (find(favorites.getAsJsonArray("items"), ShopData.str(item, "productId")) == null)
                favorites.getAsJsonArray("items").add(item);
        }
        return new JsonPrimitive("OK");
    }

    /** Needs login. Params {productId}: out of the FAVORITE list. "OK". */
    JsonElement removeProductFromFavorites(Call call) throws RpcException {
        Sessions.Session session = call.session();
        Map<String, JsonObject> lists = call.sessions().state(session.user).productLists;
        synchronized (lists) {
            JsonObject favorites = favorites(lists);
            if (favorites != null)
                favorites.getAsJsonArray("items").remove(find(favorites.getAsJsonArray("items"), call.string("productId")));
        }
        return new JsonPrimitive("OK");
    }

    /** True when the user's FAVORITE list holds the product. */
    static boolean isFavorite(Map<String, JsonObject> lists, String productId) {
        synchronized (lists) {
            JsonObject favorites = favorites(lists);
            return favorites != null && find(favorites.getAsJsonArray("items"), productId) != null;
        }
    }

    /** The FAVORITE list, or null. Call holding the lists. */
    private static JsonObject favorites(Map<String, JsonObject> lists) {
        for (JsonObject l : lists.values())
            if ("FAVORITE".equals(ShopData.str(l, "type")))
                return l;
        return null;
    }

    /** The item of the product, or null. */
    private static JsonObject find(JsonArray items, String productId) {
        for (JsonElement e : items)
            if (e.getAsJsonObject().get("productId").getAsString().equals(productId))
                return e.getAsJsonObject();
        return null;
    }

    /** A new list record of the type: id, createdDate, private, not discussable. */
    private JsonObject newList(String type) {
        JsonObject list = new JsonObject();
        list.addProperty("id", Long.toString(nextId.getAndIncrement(), 36));
        list.addProperty("createdDate", System.currentTimeMillis());
        list.addProperty("type", type);
        list.addProperty("visibility", "PRIVATE");
        list.addProperty("discussable", false);
        return list;
    }

    /** The product param as a stored item. */
    private JsonObject item(Call call) throws RpcException {
        JsonArray one = new JsonArray();
        one.add(object(call.params, "product"));
        return items(one).get(0).getAsJsonObject();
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
    private JsonArray items(JsonElement products) throws RpcException {
        JsonArray out = new JsonArray();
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
        int count = 0;
        for (JsonElement e : list.getAsJsonArray("items")) {
            JsonObject p = shop.product(ShopData.str(e.getAsJsonObject(), "productId"));
            int quantity = e.getAsJsonObject().get("quantity").getAsInt();
            total = total.add(ShopData.price(p).multiply(BigDecimal.valueOf(quantity)));
            count += quantity;
            if (!o.has("photo"))
                o.add("photo", shop.productJson(p).get("thumbUrl"));
        }
        o.addProperty("productsCount", count);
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
}
