// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Path;

import stubs.server.JsonRpc.Call;
import stubs.server.JsonRpc.RpcException;

/**
 * The product detail's JSON-RPC methods: a product (with isFavorite for the caller, from the FAVORITE
 * list of {@link ProductListMethods}, and its instant discount), its tech specs and description
 * (product_details.json).
 */
final class ProductMethods {

    private final ShopData shop;
    private final JsonObject details;

    private ProductMethods(ShopData shop, JsonObject details) {
        this.shop = shop;
        this.details = details;
    }

    /** Registers the methods, reading product_details.json. */
    static void register(JsonRpc rpc, ShopData shop, Path detailsFile) throws IOException {
        ProductMethods m = new ProductMethods(shop, StubServer.readJson(detailsFile).getAsJsonObject().getAsJsonObject("products"));
        rpc.register("getProductById", m::getProductById);
        rpc.register("getProductTechSpec", m::getProductTechSpec);
        rpc.register("getProductDetailDesc", m::getProductDetailDesc);
    }

    /** ProductDetailResponse: {product}, with isFavorite for the caller and the instant discount. */
    JsonElement getProductById(Call call) throws RpcException {
        JsonObject p = product(call, "productId");
        JsonObject json = shop.productJson(p);
        String id = ShopData.str(p, "id");
        Sessions.Session s = call.sessionOrNull();
        json.addProperty("isFavorite", s != null && ProductListMethods.isFavorite(call.sessions().state(s.user).productLists, id));
        JsonObject d = details(id);
        if (d.has("instantDiscount"))
            json.add("instantDiscount", d.get("instantDiscount").deepCopy());
        JsonObject result = call.withToken();
        result.add("product", json);
        return result;
    }

    /** ProductSpecsResponse: {specItems: [{name, value}]}. */
    JsonElement getProductTechSpec(Call call) throws RpcException {
        JsonObject d = details(ShopData.str(product(call, "productId"), "id"));
        JsonObject result = call.withToken();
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

    // ---- helpers ----

    private JsonObject product(Call call, String param) throws RpcException {
        String id = call.string(param);
        JsonObject p = shop.product(id);
        if (p == null)
            throw RpcException.validation("Unknown product: " + id);
        return p;
    }

    private JsonObject details(String productId) {
        JsonElement d = details.get(productId);
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
    }
}
