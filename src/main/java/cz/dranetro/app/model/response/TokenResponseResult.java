package cz.dranetro.app.model.response;

public class TokenResponseResult {
    protected String token;

    /**
     * Null when the result carried no token.
     */
    public String getToken() {
        return token;
    }
}
