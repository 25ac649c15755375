/*
 * Typed answer whose result is LoginResponseGeneric: the token result plus the user. As an inner
 * class, each result belongs to an enclosing response.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.UserData;

/**
 * Answer to both login and externalLogin.
 */
public class LoginResponse extends TokenResponse<LoginResponse.LoginResponseGeneric> {
    public class LoginResponseGeneric extends TokenResponseResult {
        private UserData user;

        /**
         * The signed-in user; null when the result had none.
         */
        public UserData getUser() {
            return user;
        }
    }
}
