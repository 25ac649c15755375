// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * POST /token: the sign-in token endpoint. Form fields grant_type, client_id, client_secret, code,
 * id_token; answers {access_token, token_type, expires_in} and remembers the token, or 400 with
 * {error, error_description}.
 */
final class TokenHandler implements HttpHandler {

    static final int EXPIRES_IN = 3600;

    private final Sessions sessions;

    TokenHandler(Sessions sessions) {
        this.sessions = sessions;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!StubServer.requireMethod(ex, "POST"))
                return;
            Map<String, String> form = StubServer.parseForm(StubServer.readBody(ex));
            String grant = blankToNull(form.get("grant_type"));
            String clientId = blankToNull(form.get("client_id"));
            String code = blankToNull(form.get("code"));
            String idToken = blankToNull(form.get("id_token"));
            if (grant == null) {
                fail(ex, "invalid_request", "grant_type is required");
            } else if (clientId == null) {
                fail(ex, "invalid_client", "client_id is required");
            } else if (grant.equals("authorization_code") && code == null) {
                fail(ex, "invalid_grant", "code is required for authorization_code");
            } else if (!grant.equals("authorization_code") && idToken == null) {
                // any other grant (e.g. a token exchange) is accepted with an id_token
                fail(ex, "unsupported_grant_type", "grant_type " + grant + " needs an id_token");
            } else {
                JsonObject o = new JsonObject();
                // Any non-blank code or id_token is turned into a token here, and client_secret is
                // never read; an OAuth 2.0 token endpoint checks the client's secret and answers
                // invalid_grant for a code it did not issue or that was already used.
                o.addProperty("access_token", sessions.issueAccessToken(code != null ? code : idToken));
                o.addProperty("token_type", "Bearer");
                o.addProperty("expires_in", EXPIRES_IN);
                StubServer.sendJson(ex, 200, o);
            }
        }
    }

    private static void fail(HttpExchange ex, String error, String description) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        StubServer.sendJson(ex, 400, o);
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }
}
