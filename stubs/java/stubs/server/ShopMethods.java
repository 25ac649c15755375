// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.JsonRpc.Call;
import stubs.server.JsonRpc.RpcException;

/**
 * The JSON-RPC methods of the shop. Each is one method here, registered by name in
 * {@link #registerAll}, which also registers the other areas' classes; shoppingCart and
 * updateShoppingCart are registered by {@link OrderMethods}, around these. Results use the field names of
 * the app's response classes.
 */
final class ShopMethods {

    /** How many products the best-selling and news lists carry. */
    static final int LIST_SIZE = 4;
    /** Most of one product a cart may hold. */
    static final int MAX_COUNT = 99;

    private final ShopData shop;

    ShopMethods(ShopData shop) {
        this.shop = shop;
    }

    void registerAll(JsonRpc rpc) {
        rpc.register("getCategories", this::getCategories);
        rpc.register("getActionProducts", this::getActionProducts);
        OrdersMethods.register(rpc, shop);
        ProductListMethods.register(rpc, shop);
        OrderMethods.register(rpc, shop, this);
        AccountMethods.register(rpc, shop);
    }

    /** CategoriesResponse: {categories}; top-level ones without parentId, else that one's children. */
    JsonElement getCategories(Call call) throws RpcException {
        String parentId = call.string("parentId");
        if (parentId != null && !shop.hasCategory(parentId))
            throw RpcException.validation("Unknown category: " + parentId);
        JsonObject result = call.withToken();
        result.add("categories", shop.categoriesUnder(parentId));
        return result;
    }

    /** ActionProductsResponse: {actions, bestSelling, news}. */
    JsonElement getActionProducts(Call call) {
        JsonObject result = call.withToken();
        result.add("actions", shop.actionsJson());
        result.add("bestSelling", shop.topProducts("sold", LIST_SIZE));
        result.add("news", shop.topProducts("added", LIST_SIZE));
        return result;
    }

    /** Needs login. CartResponse: Cart {token, products: [{product, count, isBonusType}]}. */
    JsonElement shoppingCart(Call call) throws RpcException {
        Sessions.Session session = call.session();
        JsonArray rows = new JsonArray();
        synchronized (session) {
            for (Map.Entry<String, Integer> e : session.cart.entrySet()) {
                JsonObject p = shop.product(e.getKey());
                if (p == null)
                    continue;
                JsonObject row = new JsonObject();
                row.add("product", shop.productJson(p));
                row.addProperty("count", e.getValue());
                row.addProperty("isBonusType", 0);
                rows.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", session.token);
        result.add("products", rows);
        return result;
    }

    /**
     * Needs login. UpdateCartRequest params {products: [{productId, count}]} (also id / quantity) is the whole new
     * cart: it replaces the old one; count 0 drops a product. Result: the string "OK".
     */
    JsonElement updateShoppingCart(Call call) throws RpcException {
        Sessions.Session session = call.session();
        JsonElement items = call.params.get("products");
        if (items == null || !items.isJsonArray())
            throw RpcException.validation("products must be a list of {productId, count}.");
        Map<String, Integer> cart = new LinkedHashMap<>();
        List<String> errors = new ArrayList<>();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String id = first(item, "productId", "id");
            String countText = first(item, "count", "quantity");
            Integer count = null;
            try {
                count = countText == null ? null : Integer.valueOf(countText);
            } catch (NumberFormatException ignored) {
                // reported below
            }
            JsonObject product = shop.product(id);
            if (product == null) {
                errors.add("Unknown product: " + id);
            } else if (count == null || count < 0) {
                errors.add("Invalid count for product " + id + ": " + countText);
            } else if (count > 0) {
                int total = cart.getOrDefault(id, 0) + count;
                if (!"SALEABLE".equals(ShopData.sellingState(product)))
                    errors.add("Product " + ShopData.str(product, "name") + " cannot be bought.");
                else if (total > Math.min(MAX_COUNT, ShopData.stock(product)))
                    errors.add("Only " + Math.min(MAX_COUNT, ShopData.stock(product)) + " pieces of "
                            + ShopData.str(product, "name") + " can be ordered.");
                else
                    cart.put(id, total);
            }
        }
        if (!errors.isEmpty())
            throw RpcException.validation(errors);
        synchronized (session) {
            session.cart.clear();
            session.cart.putAll(cart);
        }
        return new JsonPrimitive("OK");
    }

    private static String first(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && e.isJsonPrimitive())
                return e.getAsString().trim();
        }
        return null;
    }
}
