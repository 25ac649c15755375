/*
 * Plain reply, not a JSON-RPC envelope; Gson fills accessToken from the key access_token.
 */
package cz.dranetro.app.model.response;

import com.google.gson.annotations.SerializedName;

public class GoogleAccessResponse {
    @SerializedName("access_token")
    private String accessToken;


    public String getAccessToken() {
        return accessToken;
    }
}
