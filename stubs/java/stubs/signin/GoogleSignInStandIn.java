// Stand-in for Google Sign-In, written for local runs and tests; it is not Google's SDK or service.
package stubs.signin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stands in for Google Sign-In on the device: it gives the server auth code of the signed-in Google
 * account, which the app trades at POST /token (MiClientGoogle.getAccessToken, grant
 * authorization_code) for the access token that ExternalLoginRequest (GOOGLE) carries. The stub
 * server reads the account's e-mail back from the code. Nothing else of the SDK is rebuilt.
 */
public final class GoogleSignInStandIn {

    static final String CODE_PREFIX = "g-code.";

    /** The Google account signed in on the device (property stubs.google.account). */
    public static volatile String account = System.getProperty("stubs.google.account", "eva.svobodova@example.com");

    private GoogleSignInStandIn() {
    }

    /** The server auth code a sign-in with the device's account gives. */
    public static String serverAuthCode() {
        // Made locally from the account's e-mail in URL-safe Base64; Google Sign-In gets a
        // one-time code issued by Google's servers.
        return CODE_PREFIX + Base64.getUrlEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8));
    }

    /** The e-mail a code was given for, or null when it is no code of this stand-in. */
    public static String emailOf(String code) {
        return FacebookLoginStandIn.decode(code, CODE_PREFIX);
    }
}
