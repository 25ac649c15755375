/*
 * Builds a "registration" request that places the caller's UserData reference, not a copy, inside
 * its params.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.UserData;

public class RegisterRequest extends BaseRequest {

    public RegisterRequest(UserData userData) {
        super("registration");
        setParams(new RegisterParams(userData));
    }

    public class RegisterParams extends BaseParams {

        private UserData userData;

        public RegisterParams(UserData userData) {
            this.userData = userData;
        }

    }

}
