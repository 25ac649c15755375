// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory state: session tokens (each with its user and cart) and the issued sign-in tokens. */
public final class Sessions {

    /** A logged-in session. Lock on it while reading or changing its cart. */
    public static final class Session {
        public final String token;
        /** The user's record from users.json. */
        public final JsonObject user;
        /** Product id to count, in the order first added. */
        public final Map<String, Integer> cart = new LinkedHashMap<>();

        Session(String token, JsonObject user) {
            this.token = token;
            this.user = user;
        }
    }

    /** What a user keeps on the shop during this run, whichever session made it. */
    public static final class UserState {
        /** Orders placed in this run, as the app's PersonalOrder JSON, oldest first. Lock on the list. */
        public final List<JsonObject> orders = new ArrayList<>();
        /**
         * Product lists by id, oldest first: the app's ProductList fields (no productsCount / totalPrice)
         * plus {@code items: [{productId, quantity, commentary}]}. Lock on the map.
         */
        public final Map<String, JsonObject> productLists = new LinkedHashMap<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Session> byToken = new ConcurrentHashMap<>();
    /** Access tokens handed out by POST /token, each with the code or id_token it was granted for. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, UserState> userStates = new ConcurrentHashMap<>();

    public Session create(JsonObject user) {
        Session s = new Session(newToken(), user);
        byToken.put(s.token, s);
        return s;
    }

    public Session get(String token) {
        return byToken.get(token);
    }

    public void invalidate(String token) {
        byToken.remove(token);
    }

    /** The state of a user (a record of users.json). */
    public UserState state(JsonObject user) {
        return userStates.computeIfAbsent(user.get("id").getAsString(), id -> new UserState());
    }

    public String issueAccessToken(String grant) {
        String t = newToken();
        accessTokens.put(t, grant);
        return t;
    }

    public boolean isAccessToken(String token) {
        return token != null && accessTokens.containsKey(token);
    }

    /** The code or id_token an access token was granted for; null for an unknown token. */
    public String accessTokenGrant(String token) {
        return token == null ? null : accessTokens.get(token);
    }

    static String newToken() {
        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
