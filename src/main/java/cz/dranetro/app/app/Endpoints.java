/*
 * Holds the base address the REST clients read when each is built; a later change reaches only
 * clients not built yet.
 */
package cz.dranetro.app.app;

/**
 * The one setting of where the shop's servers are: JSON-RPC (/mobileapi), the company registry
 * (/darv_bas.cgi) and the sign-in token (/token) all share this base address. By default this
 * machine (the stub server's port 8089); the system property {@code app.endpoint} or
 * {@link #setBaseUrl} moves it, before the clients are first used.
 */
public final class Endpoints {

    private static String baseUrl = System.getProperty("app.endpoint", "http://127.0.0.1:8089");

    private Endpoints() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** A trailing slash is dropped, as the clients' paths start with one. */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
