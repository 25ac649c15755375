// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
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

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Session> byToken = new ConcurrentHashMap<>();
    /** Access tokens handed out by POST /token, each with the code or id_token it was granted for. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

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
