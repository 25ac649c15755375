// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.JsonRpc.Call;
import stubs.server.JsonRpc.RpcException;

/**
 * The cart's discounts and the order: addDiscount, removeDiscount, clearShoppingCart,
 * getDeliveryTypes, getPayTypes, postOffices, sendOrder, from checkout.json. The cart's discount codes
 * live beside the session's cart; shoppingCart and updateShoppingCart of {@link ShopMethods} are
 * wrapped so that the cart carries them as discount rows (product id {@value #DISCOUNT_ROW}CODE).
 */
final class OrderMethods {

    /** Product id prefix of a cart's discount row. */
    static final String DISCOUNT_ROW = "discount-";
    /** How many post offices one search returns at most. */
    static final int MAX_POST_OFFICES = 20;

    private final ShopData shop;
    private final ShopMethods cart;
    private final JsonObject data;
    /** product_details.json's products, for their instant discounts. */
    private final JsonObject details;
    /** Discount code to its record, per session, in the order added. */
    private final Map<Sessions.Session, Map<String, JsonObject>> discounts = Collections.synchronizedMap(new WeakHashMap<>());
    /** The orders sent, newest last. */
    final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger orderNumbers = new AtomicInteger(2026000);

    private OrderMethods(ShopData shop, ShopMethods cart, JsonObject data, JsonObject details) {
        this.shop = shop;
        this.cart = cart;
        this.data = data;
        this.details = details;
    }

    /** Registers the methods (shoppingCart and updateShoppingCart wrapping those of {@link ShopMethods}). */
    static void register(JsonRpc rpc, ShopData shop, ShopMethods cart) {
        OrderMethods m;
        try {
            m = new OrderMethods(shop, cart, StubServer.readJson(shop.dir.resolve("checkout.json")).getAsJsonObject(),
                    StubServer.readJson(shop.dir.resolve("product_details.json")).getAsJsonObject().getAsJsonObject("products"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        rpc.register("shoppingCart", m::shoppingCart);
        rpc.register("updateShoppingCart", m::updateShoppingCart);
        rpc.register("clearShoppingCart", m::clearShoppingCart);
        rpc.register("addDiscount", m::addDiscount);
        rpc.register("removeDiscount", m::removeDiscount);
        rpc.register("getDeliveryTypes", m::getDeliveryTypes);
        rpc.register("getPayTypes", m::getPayTypes);
        rpc.register("postOffices", m::postOffices);
        rpc.register("sendOrder", m::sendOrder);
    }

    // ---- cart ----

    /** The cart of {@link ShopMethods#shoppingCart} followed by a row per discount {product, count 1, discount}. */
    JsonElement shoppingCart(Call call) throws RpcException {
        JsonObject result = cart.shoppingCart(call).getAsJsonObject();
        JsonArray rows = result.getAsJsonArray("products");
        for (JsonObject d : discountsOf(call.session()).values()) {
            JsonObject product = new JsonObject();
            product.addProperty("id", DISCOUNT_ROW + ShopData.str(d, "code"));
            product.addProperty("name", ShopData.str(d, "name"));
            product.addProperty("price", "0");
            JsonObject discount = new JsonObject();
            for (String f : new String[]{"code", "name", "nominalValue"})
                discount.addProperty(f, ShopData.str(d, f));
            JsonObject row = new JsonObject();
            row.add("product", product);
            row.addProperty("count", 1);
            row.addProperty("isBonusType", 0);
            row.add("discount", discount);
            rows.add(row);
        }
        return result;
    }

    /**
     * {@link ShopMethods#updateShoppingCart} for the product rows; a discount row sent with count 0
     * drops its discount, one sent otherwise (or not at all) keeps it. An emptied cart drops them all.
     */
    JsonElement updateShoppingCart(Call call) throws RpcException {
        Sessions.Session session = call.session();
        JsonElement items = call.params.get("products");
        List<String> dropped = new ArrayList<>();
        if (items != null && items.isJsonArray()) {
            JsonArray products = new JsonArray();
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                String id = ShopData.str(item, "productId");
                if (id != null && id.startsWith(DISCOUNT_ROW)) {
                    if ("0".equals(ShopData.str(item, "count")))
                        dropped.add(id.substring(DISCOUNT_ROW.length()));
                } else {
                    products.add(e);
                }
            }
            call.params.add("products", products);
        }
        JsonElement result = cart.updateShoppingCart(call);
        Map<String, JsonObject> codes = discountsOf(session);
        synchronized (session) {
            codes.keySet().removeAll(dropped);
            if (session.cart.isEmpty())
                codes.clear();
        }
        return result;
    }

    /** Needs login. Empties the cart and its discounts. Result: "OK". */
    JsonElement clearShoppingCart(Call call) throws RpcException {
        Sessions.Session session = call.session();
        synchronized (session) {
            session.cart.clear();
            discountsOf(session).clear();
        }
        return new JsonPrimitive("OK");
    }

    /**
     * Needs login. Params {discountCode}: a code of checkout.json, or the instant discount of a product
     * in the cart (product_details.json); the cart must reach the discount's minTotal and not hold it yet. Result: "OK".
     */
    JsonElement addDiscount(Call call) throws RpcException {
        Sessions.Session session = call.session();
        String code = call.string("discountCode");
        if (code == null)
            throw RpcException.validation("Zadejte slevový kód.");
        synchronized (session) {
            JsonObject discount = null;
            for (JsonObject d : list("discounts"))
                if (code.equalsIgnoreCase(ShopData.str(d, "code")))
                    discount = d;
            for (String id : session.cart.keySet()) {
                JsonElement instant = details.has(id) ? details.getAsJsonObject(id).get("instantDiscount") : null;
                if (instant != null && instant.isJsonObject()
                        && code.equalsIgnoreCase(ShopData.str(instant.getAsJsonObject(), "code")))
                    discount = instant.getAsJsonObject();
            }
            if (discount == null)
                throw RpcException.validation("Slevový kód " + code + " neexistuje.");
            Map<String, JsonObject> codes = discountsOf(session);
            String known = ShopData.str(discount, "code");
            if (codes.containsKey(known))
                throw RpcException.validation("Slevový kód " + known + " už v košíku je.");
            BigDecimal total = total(session.cart);
            if (session.cart.isEmpty() || total.compareTo(amount(discount, "minTotal")) < 0)
                throw RpcException.validation("Slevu " + known + " lze uplatnit od " + amount(discount, "minTotal").toPlainString()
                        + " Kč v košíku.");
            codes.put(known, discount);
        }
        return new JsonPrimitive("OK");
    }

    /** Needs login. Params {discountCode} of a discount in the cart. Result: {result: "OK"}. */
    JsonElement removeDiscount(Call call) throws RpcException {
        Sessions.Session session = call.session();
        String code = call.string("discountCode");
        synchronized (session) {
            if (code == null || discountsOf(session).remove(code) == null)
                throw RpcException.validation("Slevový kód " + code + " v košíku není.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", "OK");
        return result;
    }

    // ---- order ----

    /** Params {orderItems: [{productId, count}]}. Result {deliveryTypes} offered for those items. */
    JsonElement getDeliveryTypes(Call call) throws RpcException {
        Map<String, Integer> items = items(call.params.get("orderItems"));
        JsonObject result = call.withToken();
        JsonArray types = new JsonArray();
        for (JsonObject t : deliveryTypes(items))
            types.add(priced(t, total(items)));
        result.add("deliveryTypes", types);
        return result;
    }

    /** Params {orderItems, deliveryTypeId}. Result {payTypes} offered for that delivery and total. */
    JsonElement getPayTypes(Call call) throws RpcException {
        Map<String, Integer> items = items(call.params.get("orderItems"));
        JsonObject delivery = deliveryType(items, call.string("deliveryTypeId"));
        JsonObject result = call.withToken();
        JsonArray types = new JsonArray();
        for (JsonObject p : payTypes(delivery, total(items)))
            types.add(copy(p, "id", "name", "price"));
        result.add("payTypes", types);
        return result;
    }

    /** Params {searchParameter}: post offices whose name, address or zip (spaces ignored) holds it. */
    JsonElement postOffices(Call call) {
        String query = call.string("searchParameter");
        JsonArray found = new JsonArray();
        if (query != null) {
            String q = query.toLowerCase(Locale.ROOT).replace(" ", "");
            for (JsonObject o : list("postOffices")) {
                String text = (ShopData.str(o, "name") + "|" + ShopData.str(o, "address") + "|" + ShopData.str(o, "zip"))
                        .toLowerCase(Locale.ROOT).replace(" ", "");
                if (text.contains(q) && found.size() < MAX_POST_OFFICES)
                    found.add(copy(o, "id", "name", "address", "zip"));
            }
        }
        JsonObject result = call.withToken();
        result.add("postOffices", found);
        return result;
    }

    /**
     * Params {order: {orderItems, deliveryTypeId, subDeliveryTypeId, payTypeId, postOfficeId,
     * deliveryAddress, userData, note}}. Checks the choices against what is offered and the customer's
     * details; a signed-in customer's discounts are taken off and their cart is emptied. Result:
     * OrderStatus {orderNumber, message} with the total and the pay type's status.
     */
    JsonElement sendOrder(Call call) throws RpcException {
        JsonElement o = call.params.get("order");
        if (o == null || !o.isJsonObject())
            throw RpcException.validation("Chybí objednávka.");
        JsonObject order = o.getAsJsonObject();
        Map<String, Integer> items = items(order.get("orderItems"));
        BigDecimal goods = total(items);
        JsonObject delivery = deliveryType(items, ShopData.str(order, "deliveryTypeId"));
        List<String> errors = new ArrayList<>();
        JsonArray groups = delivery.getAsJsonArray("subDeliveryGroups");
        String sub = ShopData.str(order, "subDeliveryTypeId");
        if (groups != null && !contains(groups, sub))
            errors.add("Vyberte místo odběru.");
        JsonObject pay = null;
        for (JsonObject p : payTypes(delivery, goods))
            if (p.get("id").getAsString().equals(ShopData.str(order, "payTypeId")))
                pay = p;
        if (pay == null)
            errors.add("Vyberte způsob platby.");
        String postOffice = ShopData.str(order, "postOfficeId");
        if (delivery.has("postOffice") && (postOffice == null || find(list("postOffices"), postOffice) == null))
            errors.add("Vyberte poštu.");
        JsonObject user = object(order, "userData");
        JsonObject address = object(order, "deliveryAddress");
        required(errors, user, "firstName", "Vyplňte jméno.");
        required(errors, user, "lastName", "Vyplňte příjmení.");
        required(errors, user, "email", "Vyplňte e-mail.");
        required(errors, user, "phone", "Vyplňte telefon.");
        required(errors, address, "street", "Vyplňte ulici.");
        required(errors, address, "city", "Vyplňte město.");
        required(errors, address, "zip", "Vyplňte PSČ.");
        if (!errors.isEmpty())
            throw RpcException.validation(errors);
        BigDecimal total = goods.add(new BigDecimal(ShopData.str(priced(delivery, goods), "price")))
                .add(amount(pay, "price"));
        Sessions.Session session = call.sessionOrNull();
        if (session != null)
            synchronized (session) {
                for (JsonObject d : discountsOf(session).values())
                    total = total.subtract(amount(d, "nominalValue"));
                session.cart.clear();
                discountsOf(session).clear();
            }
        String number = String.valueOf(orderNumbers.incrementAndGet());
        String totalText = total.max(BigDecimal.ZERO).toPlainString();
        JsonObject stored = order.deepCopy();
        stored.addProperty("orderNumber", number);
        stored.addProperty("total", totalText);
        stored.addProperty("email", session == null ? null : ShopData.str(session.user, "email"));
        orders.add(stored);
        if (session != null) {
            // the customer's orders list it among those in progress
            JsonObject record = new JsonObject();
            record.addProperty("orderNumber", number);
            record.addProperty("orderDate", Instant.now().toString());
            record.addProperty("orderType", 0);
            record.addProperty("orderStateMessage", ShopData.str(pay, "status"));
            record.addProperty("transportName", ShopData.str(delivery, "name"));
            record.addProperty("payName", ShopData.str(pay, "name"));
            record.addProperty("price", totalText);
            JsonObject counts = new JsonObject();
            items.forEach(counts::addProperty);
            record.add("items", counts);
            List<JsonObject> placed = call.sessions().state(session.user).orders;
            synchronized (placed) {
                placed.add(OrdersMethods.personalOrder(shop, record, session.user));
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("orderNumber", number);
        status.addProperty("message", "Objednávka " + number + " byla přijata. Celkem "
                + totalText + " Kč. " + ShopData.str(pay, "status"));
        return status;
    }

    // ---- helpers ----

    private Map<String, JsonObject> discountsOf(Sessions.Session session) {
        return discounts.computeIfAbsent(session, s -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** orderItems as product id to count; unknown, unsaleable or uncountable items are errors. */
    private Map<String, Integer> items(JsonElement list) throws RpcException {
        Map<String, Integer> items = new LinkedHashMap<>();
        List<String> errors = new ArrayList<>();
        if (list != null && list.isJsonArray())
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                String id = ShopData.str(item, "productId");
                JsonObject product = shop.product(id);
                int count = item.has("count") ? item.get("count").getAsInt() : 0;
                if (id != null && id.startsWith(DISCOUNT_ROW))
                    continue;
                if (product == null)
                    errors.add("Neznámý produkt: " + id);
                else if (count <= 0)
                    errors.add("Neplatný počet kusů produktu " + ShopData.str(product, "name") + ".");
                else if (!"SALEABLE".equals(ShopData.sellingState(product)) || count > ShopData.stock(product))
                    errors.add("Produkt " + ShopData.str(product, "name") + " nelze objednat v počtu " + count + " ks.");
                else
                    items.merge(id, count, Integer::sum);
            }
        if (errors.isEmpty() && items.isEmpty())
            errors.add("Objednávka neobsahuje žádné zboží.");
        if (!errors.isEmpty())
            throw RpcException.validation(errors);
        return items;
    }

    private BigDecimal total(Map<String, Integer> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> e : items.entrySet())
            total = total.add(ShopData.price(shop.product(e.getKey())).multiply(BigDecimal.valueOf(e.getValue())));
        return total;
    }

    /** The delivery types offered for the items: within maxTotal, and forCategories holding an item. */
    private List<JsonObject> deliveryTypes(Map<String, Integer> items) {
        List<JsonObject> offered = new ArrayList<>();
        BigDecimal total = total(items);
        for (JsonObject t : list("deliveryTypes")) {
            if (t.has("maxTotal") && total.compareTo(amount(t, "maxTotal")) > 0)
                continue;
            if (t.has("forCategories")) {
                boolean any = false;
                for (String id : items.keySet())
                    any |= contains(t.getAsJsonArray("forCategories"), ShopData.str(shop.product(id), "categoryId"));
                if (!any)
                    continue;
            }
            offered.add(t);
        }
        return offered;
    }

    private JsonObject deliveryType(Map<String, Integer> items, String id) throws RpcException {
        for (JsonObject t : deliveryTypes(items))
            if (t.get("id").getAsString().equals(id))
                return t;
        throw RpcException.validation("Vyberte způsob dopravy.");
    }

    private List<JsonObject> payTypes(JsonObject delivery, BigDecimal total) {
        List<JsonObject> offered = new ArrayList<>();
        for (JsonObject p : list("payTypes"))
            if ((!p.has("deliveryTypes") || contains(p.getAsJsonArray("deliveryTypes"), delivery.get("id").getAsString()))
                    && (!p.has("maxTotal") || total.compareTo(amount(p, "maxTotal")) <= 0))
                offered.add(p);
        return offered;
    }

    /** The app's DeliveryType: {id, name, price, subDeliveryGroups}; the price is 0 from freeFrom on. */
    private static JsonObject priced(JsonObject t, BigDecimal total) {
        JsonObject o = copy(t, "id", "name", "price");
        if (t.has("freeFrom") && total.compareTo(amount(t, "freeFrom")) >= 0)
            o.addProperty("price", "0");
        if (t.has("subDeliveryGroups"))
            o.add("subDeliveryGroups", t.get("subDeliveryGroups").deepCopy());
        return o;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name))
            out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list)
            if (id.equals(ShopData.str(o, "id")))
                return o;
        return null;
    }

    /** True when the array holds the value, or, for sub-delivery groups, a sub-delivery type of that id. */
    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value))
                return true;
            if (e.isJsonObject() && e.getAsJsonObject().has("subDeliveryTypes")
                    && find(toList(e.getAsJsonObject().getAsJsonArray("subDeliveryTypes")), String.valueOf(value)) != null)
                return true;
        }
        return false;
    }

    private static List<JsonObject> toList(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array)
            out.add(e.getAsJsonObject());
        return out;
    }

    private static BigDecimal amount(JsonObject o, String field) {
        String s = ShopData.str(o, field);
        return s == null ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static JsonObject copy(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields)
            o.addProperty(f, ShopData.str(from, f));
        return o;
    }

    private static JsonObject object(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static void required(List<String> errors, JsonObject o, String field, String message) {
        String s = ShopData.str(o, field);
        if (s == null || s.trim().isEmpty())
            errors.add(message);
    }
}
