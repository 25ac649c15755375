/*
 * Base payload holding the token string that every token reply exposes.
 */
package cz.dranetro.app.model.response;

import java.io.Serializable;

public class TokenResponseResult implements Serializable {
    protected String token;

    public String getToken() {
        return token;
    }
}
