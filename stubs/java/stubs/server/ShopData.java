// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The catalog (catalog.json) and the JSON the app's model classes read
 * for them. Records keep the data file's fields; the ones the app does not know (categoryId, stock,
 * sold, added, relatedProductIds, parentId, productIds) are turned into the app's fields here.
 */
public final class ShopData {

    /** Product fields of the data file that are not sent as they are. */
    private static final Set<String> INTERNAL = Set.of("categoryId", "stock", "sold", "added", "relatedProductIds");

    final String base;
    /** The data folder, for the methods that read files of their own. */
    Path dir;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final List<JsonObject> actions = new ArrayList<>();

    private ShopData(String base) {
        this.base = base;
    }

    /** Loads catalog.json from the folder; base is prefixed to URL paths ("/img/..."). */
    static ShopData load(Path dir, String base) throws IOException {
        ShopData d = new ShopData(base);
        d.dir = dir;
        JsonObject catalog = StubServer.readJson(dir.resolve("catalog.json")).getAsJsonObject();
        for (JsonElement e : catalog.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            d.categories.put(c.get("id").getAsString(), c);
        }
        for (JsonElement e : catalog.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            d.products.put(p.get("id").getAsString(), p);
        }
        if (catalog.has("actions"))
            for (JsonElement e : catalog.getAsJsonArray("actions"))
                d.actions.add(e.getAsJsonObject());
        return d;
    }

    // ---- categories ----

    public boolean hasCategory(String id) {
        return categories.containsKey(id);
    }

    /** Children of parentId (null: the top-level ones), as the app's Category JSON. */
    public JsonArray categoriesUnder(String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : categories.values())
            if (java.util.Objects.equals(parentId, str(c, "parentId")))
                out.add(categoryJson(c));
        return out;
    }

    private JsonObject categoryJson(JsonObject c) {
        String id = c.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("parentID", str(c, "parentId"));
        o.addProperty("name", str(c, "name"));
        o.addProperty("imgUrl", url(str(c, "imgUrl")));
        o.addProperty("isActive", !c.has("isActive") || c.get("isActive").getAsBoolean());
        boolean direct = false;
        int count = 0;
        for (JsonObject p : products.values()) {
            String cat = str(p, "categoryId");
            if (id.equals(cat))
                direct = true;
            if (isWithin(cat, id))
                count++;
        }
        o.addProperty("hasProducts", direct);
        o.addProperty("productCount", count);
        return o;
    }

    /** True when category cat is ancestor itself or lies below it. */
    private boolean isWithin(String cat, String ancestor) {
        for (String c = cat; c != null; c = str(categories.get(c), "parentId"))
            if (c.equals(ancestor))
                return true;
        return false;
    }

    // ---- products ----

    public JsonObject product(String id) {
        return id == null ? null : products.get(id);
    }

    public static int stock(JsonObject p) {
        return p.has("stock") ? p.get("stock").getAsInt() : 0;
    }

    public static String sellingState(JsonObject p) {
        if (p.has("sellingState"))
            return p.get("sellingState").getAsString();
        return stock(p) > 0 ? "SALEABLE" : "SOLD_OUT";
    }

    /** The price the shop charges: the action price when there is one, else the normal price. */
    public static BigDecimal price(JsonObject p) {
        String s = str(p, "actionPrice");
        return new BigDecimal(s != null ? s : str(p, "normalPrice"));
    }

    /** The app's Product JSON for a catalog record. */
    public JsonObject productJson(JsonObject p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet())
            if (!INTERNAL.contains(e.getKey()))
                o.add(e.getKey(), e.getValue().deepCopy());
        JsonObject category = categories.get(str(p, "categoryId"));
        o.addProperty("category", category == null ? null : str(category, "name"));
        o.addProperty("price", price(p).toPlainString());
        int stock = stock(p);
        o.addProperty("count", stock);
        o.addProperty("availability", stock >= 5 ? "skladem 5+ ks" : stock > 0 ? "skladem " + stock + " ks" : "vyprodáno");
        o.addProperty("style", stock > 0 ? "green" : "red");
        o.addProperty("sellingState", sellingState(p));
        o.addProperty("shareUrl", base + "/p/" + p.get("id").getAsString());
        o.addProperty("isFavorite", false);
        o.addProperty("thumbUrl", url(str(p, "thumbUrl")));
        for (String list : new String[]{"photos", "detailPhotos"})
            if (p.has(list)) {
                JsonArray urls = new JsonArray();
                for (JsonElement e : p.getAsJsonArray(list))
                    urls.add(url(e.getAsString()));
                o.add(list, urls);
            }
        if (p.has("relatedProductIds")) {
            JsonArray related = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("relatedProductIds")) {
                JsonObject r = products.get(e.getAsString());
                if (r == null)
                    continue;
                JsonObject rp = new JsonObject();
                rp.addProperty("id", e.getAsString());
                rp.addProperty("name", str(r, "name"));
                related.add(rp);
            }
            o.add("relatedProducts", related);
        }
        return o;
    }

    /** Up to limit products, highest first by the given numeric or text field of the data file. */
    public JsonArray topProducts(String field, int limit) {
        List<JsonObject> list = new ArrayList<>(products.values());
        list.removeIf(p -> !p.has(field));
        Comparator<JsonObject> order = Comparator.comparing(p -> p.get(field).getAsString(),
                ShopData::compareValues);
        list.sort(order.reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : list.subList(0, Math.min(limit, list.size())))
            out.add(productJson(p));
        return out;
    }

    private static int compareValues(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** The app's Action JSON: {id, name, description, imgUrl, validTo, products}, products resolved. */
    public JsonArray actionsJson() {
        JsonArray out = new JsonArray();
        for (JsonObject a : actions) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : a.entrySet())
                if (!e.getKey().equals("productIds"))
                    o.add(e.getKey(), e.getValue().deepCopy());
            o.addProperty("imgUrl", url(str(a, "imgUrl")));
            JsonArray list = new JsonArray();
            if (a.has("productIds"))
                for (JsonElement id : a.getAsJsonArray("productIds")) {
                    JsonObject p = products.get(id.getAsString());
                    if (p != null)
                        list.add(productJson(p));
                }
            o.add("products", list);
            out.add(o);
        }
        return out;
    }

    // ---- helpers ----

    static String str(JsonObject o, String field) {
        if (o == null)
            return null;
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String url(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }
}
