// Stand-in for Facebook Login, written for local runs and tests; it is not Facebook's SDK or service.
package stubs.signin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stands in for Facebook Login on the device: it gives the access token of the signed-in Facebook
 * account, which ExternalLoginRequest (FACEBOOK) carries to externalLogin. The stub server reads the
 * account's e-mail back from the token. Nothing else of the SDK is rebuilt.
 */
public final class FacebookLoginStandIn {

    static final String TOKEN_PREFIX = "fb-token.";

    /** The Facebook account signed in on the device (property stubs.facebook.account). */
    public static volatile String account = System.getProperty("stubs.facebook.account", "jan.novak@example.com");

    private FacebookLoginStandIn() {
    }

    /** The access token a login with the device's account gives. */
    public static String accessToken() {
        // Built on the device from the account's e-mail in URL-safe Base64, with no login;
        // Facebook Login returns an opaque token issued by Facebook's servers.
        return TOKEN_PREFIX + Base64.getUrlEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8));
    }

    /** The e-mail a token was given for, or null when it is no token of this stand-in. */
    public static String emailOf(String token) {
        return decode(token, TOKEN_PREFIX);
    }

    static String decode(String value, String prefix) {
        if (value == null || !value.startsWith(prefix))
            return null;
        try {
            return new String(Base64.getUrlDecoder().decode(value.substring(prefix.length())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
