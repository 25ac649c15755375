/*
 * Form-encoded Retrofit POST to /token that sends the grant type, client id and secret, code and
 * ID token as form fields, then decodes the reply into GoogleAccessResponse.
 */
package cz.dranetro.app.rest;

import cz.dranetro.app.model.response.GoogleAccessResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface MiClientGoogle {

    @FormUrlEncoded
    @POST("/token")
    GoogleAccessResponse getAccessToken(@Field("grant_type") String grantType,
                                        @Field("client_id") String clientId,
                                        @Field("client_secret") String clientSecret,
                                        @Field("code") String code,
                                        @Field("id_token") String idToken);
}
