// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.JsonRpc.Call;
import stubs.server.JsonRpc.RpcException;

/**
 * The product detail's JSON-RPC methods: a product, its tech specs and description
 * (product_details.json), favourites, the user's product lists, and instant discounts in the cart.
 * State in memory: each user's lists (the favourites are the list of type FAVORITE) and each
 * session's discount codes.
 */
final class ProductMethods {

    private final ShopData shop;
    private final ShopMethods shopMethods;
    private final JsonObject details;
    /** User id to list id to list record {id, createdDate, title, commentary, type, discussable, visibility, products}. */
    private final Map<String, Map<String, JsonObject>> lists = new ConcurrentHashMap<>();
    /** Session token to the discount codes added. */
    private final Map<String, Set<String>> discounts = new ConcurrentHashMap<>();
    private final AtomicLong nextListId = new AtomicLong(36 * 36);

    private ProductMethods(ShopData shop, JsonObject details) {
        this.shop = shop;
        this.shopMethods = new ShopMethods(shop);
        this.details = details;
    }

    /** Registers the methods, reading product_details.json; shoppingCart is answered with the discount rows. */
    static void register(JsonRpc rpc, ShopData shop, Path detailsFile) throws IOException {
        ProductMethods m = new ProductMethods(shop, StubServer.readJson(detailsFile).getAsJsonObject().getAsJsonObject("products"));
        rpc.register("getProductById", m::getProductById);
        rpc.register("getProductTechSpec", m::getProductTechSpec);
        rpc.register("getProductDetailDesc", m::getProductDetailDesc);
        rpc.register("addProductToFavorites", m::addProductToFavorites);
        rpc.register("removeProductFromFavorites", m::removeProductFromFavorites);
        rpc.register("getAllProductLists", m::getAllProductLists);
        rpc.register("addProductToProductList", m::addProductToProductList);
        rpc.register("createProductList", m::createProductList);
        rpc.register("addDiscount", m::addDiscount);
        rpc.register("shoppingCart", m::shoppingCart);
    }

    /** ProductDetailResponse: {product}, with isFavorite for the caller and the instant discount. */
    JsonElement getProductById(Call call) throws RpcException {
        JsonObject p = product(call, "productId");
        JsonObject json = shop.productJson(p);
        String id = ShopData.str(p, "id");
        Sessions.Session s = call.sessionOrNull();
        synchronized (this) {
            json.addProperty("isFavorite", s != null && favorites(s).getAsJsonObject("products").has(id));
        }
        JsonObject d = details(id);
        if (d.has("instantDiscount"))
            json.add("instantDiscount", d.get("instantDiscount").deepCopy());
        JsonObject result = withToken(call);
        result.add("product", json);
        return result;
    }

    /** ProductSpecsResponse: {specItems: [{name, value}]}. */
    JsonElement getProductTechSpec(Call call) throws RpcException {
        JsonObject d = details(ShopData.str(product(call, "productId"), "id"));
        JsonObject result = withToken(call);
        result.add("specItems", d.has("techSpecs") ? d.get("techSpecs").deepCopy() : new JsonArray());
        return result;
    }

    /** The description's HTML; a product without one gets its short description as a paragraph. */
    JsonElement getProductDetailDesc(Call call) throws RpcException {
        JsonObject p = product(call, "productId");
        JsonObject d = details(ShopData.str(p, "id"));
        return new JsonPrimitive(d.has("description") ? d.get("description").getAsString()
                : "<p>" + ShopData.str(p, "shortDescription") + "</p>");
    }

    /** Needs login. Params {product: {productId, quantity}}; "OK". */
    JsonElement addProductToFavorites(Call call) throws RpcException {
        Sessions.Session s = call.session();
        JsonObject item = call.params.has("product") && call.params.get("product").isJsonObject()
                ? call.params.getAsJsonObject("product") : new JsonObject();
        String id = ShopData.str(productById(ShopData.str(item, "productId")), "id");
        synchronized (this) {
            favorites(s).getAsJsonObject("products").addProperty(id, 1);
        }
        return new JsonPrimitive("OK");
    }

    /** Needs login. Params {productId}; "OK". */
    JsonElement removeProductFromFavorites(Call call) throws RpcException {
        Sessions.Session s = call.session();
        String id = ShopData.str(product(call, "productId"), "id");
        synchronized (this) {
            favorites(s).getAsJsonObject("products").remove(id);
        }
        return new JsonPrimitive("OK");
    }

    /** Needs login. Params {from, cnt}; ProductListsResponse: {productLists}, each with its count, total price and photo. */
    JsonElement getAllProductLists(Call call) throws RpcException {
        Sessions.Session s = call.session();
        int from = call.params.has("from") ? call.params.get("from").getAsInt() : 0;
        int cnt = call.params.has("cnt") ? call.params.get("cnt").getAsInt() : Integer.MAX_VALUE;
        JsonArray out = new JsonArray();
        synchronized (this) {
            favorites(s);
            List<JsonObject> all = new ArrayList<>(listsOf(s).values());
            for (int i = Math.max(0, from); i < all.size() && i - from < cnt; i++)
                out.add(listJson(all.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", s.token);
        result.add("productLists", out);
        return result;
    }

    /** Needs login. Params {product: {productId, quantity}, productListId}; adds the quantity; "OK". */
    JsonElement addProductToProductList(Call call) throws RpcException {
        Sessions.Session s = call.session();
        JsonObject item = call.params.has("product") && call.params.get("product").isJsonObject()
                ? call.params.getAsJsonObject("product") : new JsonObject();
        String id = ShopData.str(productById(ShopData.str(item, "productId")), "id");
        int quantity = quantity(item);
        synchronized (this) {
            JsonObject list = listsOf(s).get(String.valueOf(call.string("productListId")));
            if (list == null)
                throw RpcException.validation("Unknown product list: " + call.string("productListId"));
            JsonObject products = list.getAsJsonObject("products");
            products.addProperty(id, (products.has(id) ? products.get(id).getAsInt() : 0) + quantity);
        }
        return new JsonPrimitive("OK");
    }

    /** Needs login. Params {productList: {title, commentary, visibility, discussable}, products}; the new list's id. */
    JsonElement createProductList(Call call) throws RpcException {
        Sessions.Session s = call.session();
        JsonObject given = call.params.has("productList") && call.params.get("productList").isJsonObject()
                ? call.params.getAsJsonObject("productList") : new JsonObject();
        String title = ShopData.str(given, "title");
        if (title == null || title.trim().isEmpty())
            throw RpcException.validation("The list needs a title.");
        JsonObject products = new JsonObject();
        if (call.params.has("products") && call.params.get("products").isJsonArray())
            for (JsonElement e : call.params.getAsJsonArray("products")) {
                JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                products.addProperty(ShopData.str(productById(ShopData.str(item, "productId")), "id"), quantity(item));
            }
        String visibility = ShopData.str(given, "visibility");
        JsonObject list = newList(title.trim(), "PRODUCT_LIST", visibility == null ? "PRIVATE" : visibility);
        list.addProperty("commentary", ShopData.str(given, "commentary"));
        list.addProperty("discussable", given.has("discussable") && given.get("discussable").getAsBoolean());
        list.add("products", products);
        synchronized (this) {
            listsOf(s).put(list.get("id").getAsString(), list);
        }
        return list.get("id");
    }

    /**
     * Needs login. Params {discountCode}: the instant discount of a product in the caller's cart;
     * "OK". An unknown code, or one whose product isn't in the cart, is refused.
     */
    JsonElement addDiscount(Call call) throws RpcException {
        Sessions.Session s = call.session();
        String code = call.string("discountCode");
        String productId = productOfCode(code);
        if (productId == null)
            throw RpcException.validation("Unknown discount code: " + code);
        synchronized (s) {
            if (!s.cart.containsKey(productId))
                throw RpcException.validation("Discount code " + code + " needs " + ShopData.str(shop.product(productId), "name") + " in the cart.");
        }
        discounts.computeIfAbsent(s.token, k -> ConcurrentHashMap.newKeySet()).add(code);
        return new JsonPrimitive("OK");
    }

    /** The cart of ShopMethods, then a row {product, count: 1, discount} per discount whose product is still in it. */
    JsonElement shoppingCart(Call call) throws RpcException {
        JsonObject cart = shopMethods.shoppingCart(call).getAsJsonObject();
        Sessions.Session s = call.session();
        for (String code : discounts.getOrDefault(s.token, Set.of())) {
            String productId = productOfCode(code);
            boolean inCart;
            synchronized (s) {
                inCart = s.cart.containsKey(productId);
            }
            if (!inCart)
                continue;
            JsonObject discount = details(productId).getAsJsonObject("instantDiscount");
            JsonObject product = new JsonObject();
            product.add("id", discount.get("id"));
            product.add("name", discount.get("name"));
            product.add("price", discount.get("nominalValue"));
            JsonObject row = new JsonObject();
            row.add("product", product);
            row.addProperty("count", 1);
            row.add("discount", discount.deepCopy());
            row.addProperty("isBonusType", 0);
            cart.getAsJsonArray("products").add(row);
        }
        return cart;
    }

    // ---- helpers ----

    private JsonObject product(Call call, String param) throws RpcException {
        return productById(call.string(param));
    }

    private JsonObject productById(String id) throws RpcException {
        JsonObject p = shop.product(id);
        if (p == null)
            throw RpcException.validation("Unknown product: " + id);
        return p;
    }

    private JsonObject details(String productId) {
        JsonElement d = details.get(productId);
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
    }

    private String productOfCode(String code) {
        for (Map.Entry<String, JsonElement> e : details.entrySet()) {
            JsonElement d = e.getValue().getAsJsonObject().get("instantDiscount");
            if (code != null && d != null && code.equals(ShopData.str(d.getAsJsonObject(), "code")))
                return e.getKey();
        }
        return null;
    }

    private Map<String, JsonObject> listsOf(Sessions.Session s) {
        return lists.computeIfAbsent(ShopData.str(s.user, "id"), k -> new LinkedHashMap<>());
    }

    /** The user's FAVORITE list, made when first needed. Call holding this. */
    private JsonObject favorites(Sessions.Session s) {
        Map<String, JsonObject> userLists = listsOf(s);
        for (JsonObject l : userLists.values())
            if ("FAVORITE".equals(ShopData.str(l, "type")))
                return l;
        JsonObject l = newList("Oblíbené", "FAVORITE", "PRIVATE");
        l.add("commentary", JsonNull.INSTANCE);
        l.addProperty("discussable", false);
        l.add("products", new JsonObject());
        userLists.put(l.get("id").getAsString(), l);
        return l;
    }

    private JsonObject newList(String title, String type, String visibility) {
        JsonObject l = new JsonObject();
        l.addProperty("id", Long.toString(nextListId.getAndIncrement(), 36));
        l.addProperty("createdDate", System.currentTimeMillis());
        l.addProperty("title", title);
        l.addProperty("type", type);
        l.addProperty("visibility", visibility);
        return l;
    }

    /** The app's ProductList JSON: the record less its products, plus productsCount, totalPrice, photo. */
    private JsonObject listJson(JsonObject l) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : l.entrySet())
            if (!e.getKey().equals("products"))
                o.add(e.getKey(), e.getValue().deepCopy());
        int count = 0;
        BigDecimal total = BigDecimal.ZERO;
        String photo = null;
        for (Map.Entry<String, JsonElement> e : l.getAsJsonObject("products").entrySet()) {
            JsonObject p = shop.product(e.getKey());
            int q = e.getValue().getAsInt();
            count += q;
            total = total.add(ShopData.price(p).multiply(BigDecimal.valueOf(q)));
            if (photo == null)
                photo = ShopData.str(shop.productJson(p), "thumbUrl");
        }
        o.addProperty("productsCount", count);
        o.addProperty("totalPrice", total.toPlainString());
        o.addProperty("photo", photo);
        return o;
    }

    private static int quantity(JsonObject item) throws RpcException {
        String q = ShopData.str(item, "quantity");
        try {
            int n = q == null ? 1 : Integer.parseInt(q.trim());
            if (n > 0)
                return n;
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw RpcException.validation("Invalid quantity: " + q);
    }

    private static JsonObject withToken(Call call) {
        JsonObject result = new JsonObject();
        Sessions.Session s = call.sessionOrNull();
        if (s != null)
            result.addProperty("token", s.token);
        return result;
    }
}
