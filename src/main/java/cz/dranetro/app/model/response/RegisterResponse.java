/*
 * Token reply whose payload adds no fields, so only the inherited token is available.
 */
package cz.dranetro.app.model.response;

public class RegisterResponse extends TokenResponse<RegisterResponse.RegisterResponseGeneric> {
    public class RegisterResponseGeneric extends TokenResponseResult {

    }
}
