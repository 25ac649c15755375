/*
 * Builds the login call: the base request gets the method name login and a LoginParams that holds
 * the e-mail and password as given.
 */
package cz.dranetro.app.model.request;

/**
 * Request JSON RPC for login with e-mail and password.
 */
public class LoginRequest extends BaseRequest {

    public LoginRequest(String email, String password) {
        super("login");
        setParams(new LoginParams(email, password));
    }

    /**
     * An inner class, not a static one, so each params object belongs to a LoginRequest.
     */
    public class LoginParams extends BaseParams {

        private String email;
        private String password;

        public LoginParams(String email, String password) {
            this.email = email;
            this.password = password;
        }

    }

}
