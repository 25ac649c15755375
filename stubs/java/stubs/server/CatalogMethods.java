// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import stubs.server.JsonRpc.Call;
import stubs.server.JsonRpc.RpcException;

/**
 * The catalog's JSON-RPC methods: a category's products (filtered, sorted, paged) and its filters,
 * full-text search and search suggestions, computed from catalog.json and filters.json.
 */
final class CatalogMethods {

    static final int DEFAULT_COUNT = 20;
    static final int SUGGESTED_CATEGORIES = 3;
    static final int SUGGESTED_PRODUCTS = 5;

    private final ShopData shop;
    /** Product ids in the data file's order. */
    private final List<String> productIds = new ArrayList<>();
    /** filters.json's filters: {id, name, values: [{id, name, productIds}]}. */
    private final List<JsonObject> filters = new ArrayList<>();

    private CatalogMethods(ShopData shop, Path dataDir) throws IOException {
        this.shop = shop;
        for (JsonElement e : StubServer.readJson(dataDir.resolve("catalog.json")).getAsJsonObject().getAsJsonArray("products"))
            productIds.add(e.getAsJsonObject().get("id").getAsString());
        for (JsonElement e : StubServer.readJson(dataDir.resolve("filters.json")).getAsJsonObject().getAsJsonArray("filters"))
            filters.add(e.getAsJsonObject());
    }

    static void register(JsonRpc rpc, ShopData shop, Path dataDir) throws IOException {
        CatalogMethods m = new CatalogMethods(shop, dataDir);
        rpc.register("getProductsInCategory", m::getProductsInCategory);
        rpc.register("getFiltersForCategory", m::getFiltersForCategory);
        rpc.register("getProductsFullText", m::getProductsFullText);
        rpc.register("getSearchSuggestionItems", m::getSearchSuggestionItems);
    }

    /**
     * Params {id, from, cnt, sort, direction, selectedFilters: [{id, values: [{id}]}]}; CategoryProductsResponse
     * {products}: the category's own products having, for each selected filter, one of its selected values.
     */
    JsonElement getProductsInCategory(Call call) throws RpcException {
        String id = call.string("id");
        if (id == null || !shop.hasCategory(id))
            throw RpcException.validation("Unknown category: " + id);
        Map<String, Set<String>> selected = selectedFilters(call);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : inCategory(id))
            if (matches(p, selected, null))
                list.add(p);
        JsonObject result = call.withToken();
        result.add("products", page(call, list));
        return result;
    }

    /**
     * Params {categoryId, selectedFilters}; CategoryFiltersResponse {filters: [{id, name, values: [{id, name,
     * count, isSelected}]}]}: the filters with values among the category's products; a value's count is of the
     * products that have it and match the other filters' selections.
     */
    JsonElement getFiltersForCategory(Call call) throws RpcException {
        String id = call.string("categoryId");
        if (id == null || !shop.hasCategory(id))
            throw RpcException.validation("Unknown category: " + id);
        Map<String, Set<String>> selected = selectedFilters(call);
        List<JsonObject> products = inCategory(id);
        JsonArray out = new JsonArray();
        for (JsonObject f : filters) {
            String filterId = ShopData.str(f, "id");
            JsonArray values = new JsonArray();
            for (JsonElement e : f.getAsJsonArray("values")) {
                JsonObject v = e.getAsJsonObject();
                Set<String> having = ids(v.getAsJsonArray("productIds"));
                boolean offered = false;
                int count = 0;
                for (JsonObject p : products) {
                    if (!having.contains(ShopData.str(p, "id")))
                        continue;
                    offered = true;
                    if (matches(p, selected, filterId))
                        count++;
                }
                if (!offered)
                    continue;
                JsonObject value = new JsonObject();
                value.addProperty("id", ShopData.str(v, "id"));
                value.addProperty("name", ShopData.str(v, "name"));
                value.addProperty("count", count);
                value.addProperty("isSelected", selected.getOrDefault(filterId, Set.of()).contains(ShopData.str(v, "id")));
                values.add(value);
            }
            if (values.size() == 0)
                continue;
            JsonObject filter = new JsonObject();
            filter.addProperty("id", filterId);
            filter.addProperty("name", ShopData.str(f, "name"));
            filter.add("values", values);
            out.add(filter);
        }
        JsonObject result = call.withToken();
        result.add("filters", out);
        return result;
    }

    /** Params {query, from, cnt, sort, direction}; FullTextResponse {products} whose name holds every word. */
    JsonElement getProductsFullText(Call call) throws RpcException {
        String query = call.string("query");
        if (query == null)
            throw RpcException.validation("query is required.");
        List<JsonObject> list = new ArrayList<>();
        for (String id : productIds)
            if (matchesText(shop.product(id), query))
                list.add(shop.product(id));
        JsonObject result = call.withToken();
        result.add("products", page(call, list));
        return result;
    }

    /**
     * Params {query}; SuggestSearchResponse {items: [{id, name, type}]}: the categories and the products whose
     * name holds every word (type CATEGORY, PRODUCT), then the query itself (type QUERY); none for a blank query.
     */
    JsonElement getSearchSuggestionItems(Call call) {
        String query = call.string("query");
        JsonArray items = new JsonArray();
        if (query != null) {
            List<JsonObject> categories = new ArrayList<>();
            collectCategories(null, categories);
            int n = 0;
            for (JsonObject c : categories)
                if (n < SUGGESTED_CATEGORIES && matchesText(c, query)) {
                    items.add(item(ShopData.str(c, "id"), ShopData.str(c, "name"), "CATEGORY"));
                    n++;
                }
            n = 0;
            for (String id : productIds)
                if (n < SUGGESTED_PRODUCTS && matchesText(shop.product(id), query)) {
                    items.add(item(id, ShopData.str(shop.product(id), "name"), "PRODUCT"));
                    n++;
                }
            items.add(item(null, query, "QUERY"));
        }
        JsonObject result = call.withToken();
        result.add("items", items);
        return result;
    }

    // ---- helpers ----

    private List<JsonObject> inCategory(String categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : productIds)
            if (categoryId.equals(ShopData.str(shop.product(id), "categoryId")))
                list.add(shop.product(id));
        return list;
    }

    /** Every category below parentId (null: all), depth first, as the app's Category JSON. */
    private void collectCategories(String parentId, List<JsonObject> out) {
        for (JsonElement e : shop.categoriesUnder(parentId)) {
            out.add(e.getAsJsonObject());
            collectCategories(ShopData.str(e.getAsJsonObject(), "id"), out);
        }
    }

    /** selectedFilters param as filter id -> selected value ids. */
    private static Map<String, Set<String>> selectedFilters(Call call) {
        Map<String, Set<String>> selected = new LinkedHashMap<>();
        JsonElement list = call.params.get("selectedFilters");
        if (list != null && list.isJsonArray())
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                Set<String> values = new HashSet<>();
                if (f.has("values"))
                    for (JsonElement v : f.getAsJsonArray("values"))
                        values.add(ShopData.str(v.getAsJsonObject(), "id"));
                if (!values.isEmpty())
                    selected.put(ShopData.str(f, "id"), values);
            }
        return selected;
    }

    /** True when the product has a selected value of every selected filter except the one skipped. */
    private boolean matches(JsonObject product, Map<String, Set<String>> selected, String skip) {
        String id = ShopData.str(product, "id");
        for (Map.Entry<String, Set<String>> s : selected.entrySet()) {
            if (s.getKey().equals(skip))
                continue;
            boolean any = false;
            for (JsonObject v : values(s.getKey()))
                if (s.getValue().contains(ShopData.str(v, "id")) && ids(v.getAsJsonArray("productIds")).contains(id))
                    any = true;
            if (!any)
                return false;
        }
        return true;
    }

    private List<JsonObject> values(String filterId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : filters)
            if (filterId.equals(ShopData.str(f, "id")))
                for (JsonElement v : f.getAsJsonArray("values"))
                    list.add(v.getAsJsonObject());
        return list;
    }

    private static Set<String> ids(JsonArray array) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : array)
            ids.add(e.getAsString());
        return ids;
    }

    private static boolean matchesText(JsonObject o, String query) {
        String text = (ShopData.str(o, "name") + " " + Objects.toString(ShopData.str(o, "nameExtension"), ""))
                .toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).split("\\s+"))
            if (!text.contains(word))
                return false;
        return true;
    }

    /** Sorted by sort/direction (default NAME ASC), then products [from, from + cnt) as the app's Product JSON. */
    private JsonArray page(Call call, List<JsonObject> list) throws RpcException {
        String sort = Objects.toString(call.string("sort"), "NAME");
        Comparator<JsonObject> order;
        switch (sort) {
            case "PRICE":
                order = Comparator.comparing(ShopData::price);
                break;
            case "AVAILABILITY":
                // ascending availability: the most pieces in stock first
                order = Comparator.comparing((JsonObject p) -> -ShopData.stock(p));
                break;
            case "PUBLICATION_DATE":
                order = Comparator.comparing((JsonObject p) -> Objects.toString(ShopData.str(p, "added"), ""));
                break;
            case "NAME":
                order = Comparator.comparing((JsonObject p) -> ShopData.str(p, "name"));
                break;
            case "MANUFACTURER":
                order = Comparator.comparing(this::manufacturer);
                break;
            default:
                throw RpcException.validation("Unknown sort: " + sort);
        }
        if ("DESC".equals(call.string("direction")))
            order = order.reversed();
        list.sort(order.thenComparing((JsonObject p) -> ShopData.str(p, "name")));
        int from = Math.max(0, call.number("from", 0));
        int cnt = Math.max(0, call.number("cnt", DEFAULT_COUNT));
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + cnt); i++)
            out.add(shop.productJson(list.get(i)));
        return out;
    }

    /** The name of the product's value of the manufacturer filter ("" without one). */
    private String manufacturer(JsonObject product) {
        for (JsonObject v : values("manufacturer"))
            if (ids(v.getAsJsonArray("productIds")).contains(ShopData.str(product, "id")))
                return ShopData.str(v, "name");
        return "";
    }

    private static JsonObject item(String id, String name, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("type", type);
        return o;
    }
}
