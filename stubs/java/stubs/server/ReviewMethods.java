// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.JsonRpc.Call;
import stubs.server.JsonRpc.RpcException;

/**
 * The review methods: a product's ratings and reviews, votes, the user's reviews and products to
 * review, and writing, changing and deleting a review and its pictures. Reviews, votes and pictures
 * live in memory (seeded from reviews.json); after each change the product's rating figures in the
 * catalog record are computed again.
 */
final class ReviewMethods {

    static final String PNG_PREFIX = "data:image/png;base64,";

    /** One review; the field names are those of reviews.json. */
    static final class Rev {
        String id;
        String productId;
        String userId;
        String alias;
        String created;
        long createdDate;
        float reviewResultInStars;
        String title;
        String content;
        List<String> pros;
        List<String> cons;
        List<String> photos;
        long votesPositive;
        long votesNegative;
        /** User id to vote type, of the votes given here. */
        final Map<String, String> votes = new HashMap<>();
    }

    private final ShopData shop;
    private final String base;
    private final Map<String, Map<String, Integer>> starRatings;
    private final Map<String, List<String>> purchased;
    private final List<Rev> reviews = new ArrayList<>();
    private int lastId;
    private int lastPicture;
    /** Picture path to the bytes uploaded there, which GET /img/... serves. */
    private final Map<String, byte[]> pictures;

    private ReviewMethods(ShopData shop, String base, JsonObject data, Map<String, byte[]> pictures) {
        this.shop = shop;
        this.base = base;
        this.pictures = pictures;
        starRatings = StubServer.GSON.fromJson(data.get("starRatings"),
                new TypeToken<Map<String, Map<String, Integer>>>() { }.getType());
        purchased = StubServer.GSON.fromJson(data.get("purchased"),
                new TypeToken<Map<String, List<String>>>() { }.getType());
        for (JsonElement e : data.getAsJsonArray("reviews")) {
            Rev r = StubServer.GSON.fromJson(e, Rev.class);
            r.createdDate = LocalDate.parse(r.created).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            reviews.add(r);
            lastId = Math.max(lastId, Integer.parseInt(r.id.substring(2)));
        }
        for (String productId : starRatings.keySet())
            recompute(productId);
        for (Rev r : reviews)
            recompute(r.productId);
    }

    /**
     * Registers the methods, with the data of reviews.json; base is prefixed to picture paths, and
     * uploaded pictures are put into pictures.
     */
    static void register(JsonRpc rpc, ShopData shop, Path dataDir, String base, Map<String, byte[]> pictures)
            throws IOException {
        ReviewMethods m = new ReviewMethods(shop, base,
                StubServer.readJson(dataDir.resolve("reviews.json")).getAsJsonObject(), pictures);
        rpc.register("getReviewsForProduct", m::getReviewsForProduct);
        rpc.register("vote", m::vote);
        rpc.register("getReviewsForLoggedUser", m::getReviewsForLoggedUser);
        rpc.register("getProductsToReview", m::getProductsToReview);
        rpc.register("createReview", m::createReview);
        rpc.register("updateReview", m::updateReview);
        rpc.register("deleteReview", m::deleteReview);
        rpc.register("addReviewPicture", m::addReviewPicture);
        rpc.register("deleteReviewPicture", m::deleteReviewPicture);
    }

    /**
     * {productId, from, cnt, sort} -> ProductRatingResponse {histogram, reviews, reviewsCount,
     * ratingsCount, averageRatingInPercent}. sort: RATING (most stars first), RATING_WORST,
     * RATING_BEST_BENEFIT (most useful votes first) or DATE (newest first, also without sort).
     */
    synchronized JsonElement getReviewsForProduct(Call call) throws RpcException {
        String productId = call.string("productId");
        if (shop.product(productId) == null)
            throw RpcException.validation("Unknown product: " + productId);
        Comparator<Rev> newest = Comparator.comparingLong((Rev r) -> r.createdDate).reversed();
        Comparator<Rev> order;
        String sort = call.string("sort");
        if (sort == null || sort.equals("DATE"))
            order = newest;
        else if (sort.equals("RATING"))
            order = Comparator.comparingDouble((Rev r) -> -r.reviewResultInStars).thenComparing(newest);
        else if (sort.equals("RATING_WORST"))
            order = Comparator.comparingDouble((Rev r) -> r.reviewResultInStars).thenComparing(newest);
        else if (sort.equals("RATING_BEST_BENEFIT"))
            order = Comparator.comparingLong((Rev r) -> votes(r, "NEGATIVE") - votes(r, "POSITIVE")).thenComparing(newest);
        else
            throw RpcException.validation("Unknown sort: " + sort);
        List<Rev> list = ofProduct(productId);
        list.sort(order);
        JsonObject result = figures(productId);
        Sessions.Session s = call.sessionOrNull();
        if (s != null)
            result.addProperty("token", s.token);
        JsonArray page = new JsonArray();
        for (Rev r : page(list, call))
            page.add(json(r, s == null ? null : userId(s), false));
        result.add("reviews", page);
        return result;
    }

    /** Needs login. {id, voteType POSITIVE|NEGATIVE}: one vote per user, not on the user's own review. */
    synchronized JsonElement vote(Call call) throws RpcException {
        String user = userId(call.session());
        Rev r = review(call.string("id"));
        String type = call.string("voteType");
        if (!"POSITIVE".equals(type) && !"NEGATIVE".equals(type))
            throw RpcException.validation("voteType must be POSITIVE or NEGATIVE.");
        if (user.equals(r.userId))
            throw RpcException.validation("You cannot vote for your own review.");
        if (r.votes.containsKey(user))
            throw RpcException.validation("You have already voted for this review.");
        r.votes.put(user, type);
        return new JsonPrimitive("OK");
    }

    /** Needs login. {from, cnt} -> UserReviewsResponse {reviews}, newest first, each with its product. */
    synchronized JsonElement getReviewsForLoggedUser(Call call) throws RpcException {
        Sessions.Session s = call.session();
        List<Rev> list = new ArrayList<>();
        for (Rev r : reviews)
            if (userId(s).equals(r.userId))
                list.add(r);
        list.sort(Comparator.comparingLong((Rev r) -> r.createdDate).reversed());
        JsonArray out = new JsonArray();
        for (Rev r : page(list, call))
            out.add(json(r, userId(s), true));
        JsonObject result = new JsonObject();
        result.addProperty("token", s.token);
        result.add("reviews", out);
        return result;
    }

    /** Needs login. {from, cnt} -> ProductsToReviewResponse {products}: bought and not yet reviewed. */
    synchronized JsonElement getProductsToReview(Call call) throws RpcException {
        Sessions.Session s = call.session();
        List<JsonObject> list = new ArrayList<>();
        for (String id : purchased.getOrDefault(userId(s), List.of()))
            if (shop.product(id) != null && own(userId(s), id) == null)
                list.add(shop.product(id));
        JsonArray out = new JsonArray();
        for (JsonObject p : page(list, call))
            out.add(shop.productJson(p));
        JsonObject result = new JsonObject();
        result.addProperty("token", s.token);
        result.add("products", out);
        return result;
    }

    /** Needs login. {productId, review: {title, content, reviewResultInStars, pros, cons}} -> the new id. */
    synchronized JsonElement createReview(Call call) throws RpcException {
        Sessions.Session s = call.session();
        String productId = call.string("productId");
        JsonObject product = shop.product(productId);
        if (product == null)
            throw RpcException.validation("Unknown product: " + productId);
        if (product.has("isRatingAllowed") && !product.get("isRatingAllowed").getAsBoolean())
            throw RpcException.validation("This product cannot be reviewed.");
        if (own(userId(s), productId) != null)
            throw RpcException.validation("You have already reviewed this product.");
        Rev r = new Rev();
        r.id = "r-" + (++lastId);
        r.productId = productId;
        r.userId = userId(s);
        r.alias = ShopData.str(s.user, "firstName");
        r.createdDate = System.currentTimeMillis();
        r.photos = new ArrayList<>();
        fill(r, reviewParam(call));
        reviews.add(r);
        recompute(productId);
        return new JsonPrimitive(r.id);
    }

    /** Needs login. {review: {id, title, content, reviewResultInStars, pros, cons}} of the user's own review. */
    synchronized JsonElement updateReview(Call call) throws RpcException {
        JsonObject params = reviewParam(call);
        JsonElement id = params.get("id");
        Rev r = ownReview(call, id != null && id.isJsonPrimitive() ? id.getAsString() : null);
        fill(r, params);
        recompute(r.productId);
        return new JsonPrimitive("OK");
    }

    /** Needs login. {id} of the user's own review. */
    synchronized JsonElement deleteReview(Call call) throws RpcException {
        Rev r = ownReview(call, call.string("id"));
        reviews.remove(r);
        recompute(r.productId);
        return new JsonPrimitive("OK");
    }

    /** Needs login. {id, pictureName, pictureData: a PNG data URI} -> the picture's address. */
    synchronized JsonElement addReviewPicture(Call call) throws RpcException {
        Rev r = ownReview(call, call.string("id"));
        String data = call.string("pictureData");
        byte[] png;
        try {
            png = data == null || !data.startsWith(PNG_PREFIX) ? null
                    : Base64.getDecoder().decode(data.substring(PNG_PREFIX.length()));
        } catch (IllegalArgumentException e) {
            png = null;
        }
        if (png == null || png.length < 8 || png[0] != (byte) 0x89 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G')
            throw RpcException.validation("pictureData must be a PNG picture as " + PNG_PREFIX + "...");
        String path = "/img/reviews/" + r.id + "-p" + (++lastPicture) + ".png";
        r.photos.add(path);
        pictures.put(path, png);
        return new JsonPrimitive(base + path);
    }

    /** Needs login. {id, pictureUrl} of a picture of the user's own review. */
    synchronized JsonElement deleteReviewPicture(Call call) throws RpcException {
        Rev r = ownReview(call, call.string("id"));
        String url = call.string("pictureUrl");
        if (url == null || !(url.startsWith(base) && r.photos.remove(url.substring(base.length())) || r.photos.remove(url)))
            throw RpcException.validation("The review has no picture " + url);
        return new JsonPrimitive("OK");
    }

    // ---- helpers ----

    private static String userId(Sessions.Session s) {
        return ShopData.str(s.user, "id");
    }

    private Rev review(String id) throws RpcException {
        for (Rev r : reviews)
            if (r.id.equals(id))
                return r;
        throw RpcException.validation("Unknown review: " + id);
    }

    private Rev ownReview(Call call, String id) throws RpcException {
        String user = userId(call.session());
        Rev r = review(id);
        if (!user.equals(r.userId))
            throw RpcException.validation("This review is not yours.");
        return r;
    }

    private Rev own(String userId, String productId) {
        for (Rev r : reviews)
            if (r.productId.equals(productId) && r.userId.equals(userId))
                return r;
        return null;
    }

    private List<Rev> ofProduct(String productId) {
        List<Rev> list = new ArrayList<>();
        for (Rev r : reviews)
            if (r.productId.equals(productId))
                list.add(r);
        return list;
    }

    private static JsonObject reviewParam(Call call) throws RpcException {
        JsonElement e = call.params.get("review");
        if (e == null || !e.isJsonObject())
            throw RpcException.validation("review is required.");
        return e.getAsJsonObject();
    }

    /** Takes the review's texts, stars (1 to 5), pros and cons from the params. */
    private static void fill(Rev r, JsonObject p) throws RpcException {
        JsonElement stars = p.get("reviewResultInStars");
        float value = stars != null && stars.isJsonPrimitive() ? stars.getAsFloat() : 0;
        if (value < 1 || value > 5)
            throw RpcException.validation("Give the product 1 to 5 stars.");
        r.reviewResultInStars = value;
        r.title = ShopData.str(p, "title");
        r.content = ShopData.str(p, "content");
        r.pros = strings(p.get("pros"));
        r.cons = strings(p.get("cons"));
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray())
            for (JsonElement s : e.getAsJsonArray())
                if (!s.getAsString().trim().isEmpty())
                    list.add(s.getAsString().trim());
        return list;
    }

    private static <T> List<T> page(List<T> list, Call call) throws RpcException {
        int from = call.number("from", 0);
        int cnt = call.number("cnt", list.size());
        if (from < 0 || cnt < 0)
            throw RpcException.validation("from and cnt must not be negative.");
        return list.subList(Math.min(from, list.size()), Math.min(list.size(), from + Math.min(cnt, list.size())));
    }

    private static long votes(Rev r, String type) {
        long n = type.equals("POSITIVE") ? r.votesPositive : r.votesNegative;
        for (String v : r.votes.values())
            if (v.equals(type))
                n++;
        return n;
    }

    /** The app's Review JSON, as the given user (null: nobody logged in) sees it. */
    private JsonObject json(Rev r, String user, boolean withProduct) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("createdDate", r.createdDate);
        o.addProperty("alias", r.alias);
        o.addProperty("title", r.title);
        o.addProperty("content", r.content);
        o.add("pros", StubServer.GSON.toJsonTree(r.pros));
        o.add("cons", StubServer.GSON.toJsonTree(r.cons));
        o.addProperty("reviewResultInStars", r.reviewResultInStars);
        o.addProperty("reviewResultInPercent", r.reviewResultInStars * 20);
        JsonArray photos = new JsonArray();
        for (String p : r.photos)
            photos.add(p.startsWith("/") ? base + p : p);
        o.add("photos", photos);
        o.addProperty("votesPositive", votes(r, "POSITIVE"));
        o.addProperty("votesNegative", votes(r, "NEGATIVE"));
        boolean mine = user != null && user.equals(r.userId);
        o.addProperty("currentUserVote", user == null ? null : r.votes.getOrDefault(user, "NONE"));
        o.addProperty("canVote", user != null && !mine && !r.votes.containsKey(user));
        o.addProperty("editable", mine);
        if (withProduct)
            o.add("product", shop.productJson(shop.product(r.productId)));
        return o;
    }

    /** The product's {histogram, ratingsCount, reviewsCount, averageRatingInPercent}. */
    private JsonObject figures(String productId) {
        Map<String, Integer> histogram = new LinkedHashMap<>();
        for (int stars = 1; stars <= 5; stars++)
            histogram.put(String.valueOf(stars), 0);
        double sum = 0;
        for (Map.Entry<String, Integer> e : starRatings.getOrDefault(productId, Map.of()).entrySet()) {
            histogram.merge(e.getKey(), e.getValue(), Integer::sum);
            sum += Integer.parseInt(e.getKey()) * e.getValue();
        }
        List<Rev> written = ofProduct(productId);
        for (Rev r : written) {
            histogram.merge(String.valueOf(Math.round(r.reviewResultInStars)), 1, Integer::sum);
            sum += r.reviewResultInStars;
        }
        int count = 0;
        for (int n : histogram.values())
            count += n;
        JsonObject o = new JsonObject();
        o.add("histogram", StubServer.GSON.toJsonTree(histogram));
        o.addProperty("ratingsCount", count);
        o.addProperty("reviewsCount", written.size());
        o.addProperty("averageRatingInPercent", count == 0 ? 0.0 : Math.round(sum * 200 / count) / 10.0);
        return o;
    }

    /** Writes the product's rating figures into its catalog record, which the product answers carry. */
    private void recompute(String productId) {
        JsonObject product = shop.product(productId);
        if (product == null)
            return;
        JsonObject f = figures(productId);
        for (String name : new String[]{"averageRatingInPercent", "ratingsCount", "reviewsCount"})
            product.add(name, f.get(name));
    }
}
