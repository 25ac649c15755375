/*
 * Keeps the sign-in state. The token lives in the private "session" preferences and survives
 * restarts, while the user and the cart cache live only in this object. isLoggedIn is derived from
 * the stored token, and logout relies on it to decide whether the cart is dropped too.
 */
package cz.dranetro.app.session;

import android.content.Context;
import android.content.SharedPreferences;

import cz.dranetro.app.cache.CartCache;
import cz.dranetro.app.model.UserData;
import cz.dranetro.app.model.response.TokenResponseResult;

/**
 * The user's session: the token the server issued (kept across starts), the signed-in user and the
 * cached cart. Reached as SessionManager_.getInstance_(context).
 */
public class SessionManager {

    /**
     * Renaming the file or the key would leave tokens written under the old names unread.
     */
    private static final String PREFS = "session";
    private static final String KEY_TOKEN = "token";

    protected final Context context;
    private final CartCache cartCache = new CartCache();
    /**
     * The user is not persisted, so after a restart isLoggedIn can be true while this stays null
     * until setUser is called.
     */
    private UserData user;

    protected SessionManager(Context context) {
        this.context = context;
    }

    /**
     * The cart cache of the application's session.
     */
    public static CartCache getCache(Context context) {
        // The cast is needed because a private field can't be reached through an expression of the
        // subclass type SessionManager_.
        return ((SessionManager) SessionManager_.getInstance_(context)).cartCache;
    }

    /**
     * Null when nobody is signed in.
     */
    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        // Putting a null token removes the key, so getToken then gives null. apply writes the file
        // in the background but updates the in-memory values at once.
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Keeps the token an answer carries (the server sends the current one with each answer to a
     * signed-in call, and a new one on login); an answer without a token changes nothing.
     */
    public void updateToken(TokenResponseResult result) {
        if (result != null && result.getToken() != null)
            setToken(result.getToken());
    }

    public boolean isLoggedIn() {
        return getToken() != null;
    }

    /**
     * Null when not signed in or not known yet.
     */
    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    /**
     * Forgets the token, the user and a signed-in user's cached cart (a signed-out user's cached cart is
     * the device's, which stays).
     */
    public void logout() {
        // This check must come before setToken(null), because afterwards isLoggedIn is false and
        // the cart would never be cleared.
        if (isLoggedIn())
            cartCache.setCart(null);
        setToken(null);
        user = null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
