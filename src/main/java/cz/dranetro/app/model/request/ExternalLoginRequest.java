/*
 * Builds externalLogin from a login service type and its access token. The params nest a container
 * holding the service's short code, taken from ExternalLoginType.getShortcut, beside the token.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.ExternalLoginType;

/**
 * Request for external service login
 */
public class ExternalLoginRequest extends BaseRequest {

    public ExternalLoginRequest(ExternalLoginType type, String accessToken) {
        super("externalLogin");
        setParams(new ExternalLoginParams(new ExternalLoginParContainer(type, accessToken)));
    }

    public class ExternalLoginParams extends BaseParams {
        private ExternalLoginParContainer externalLogin;

        public ExternalLoginParams(ExternalLoginParContainer externalLoginParameters) {
            this.externalLogin = externalLoginParameters;
        }
    }

    public class ExternalLoginParContainer {
        private String externalLoginService;
        private String token;

        public ExternalLoginParContainer(ExternalLoginType type, String accessToken) {
            // type must not be null, since getShortcut is called on it; the token is stored as
            // given.
            this.externalLoginService = type.getShortcut();
            this.token = accessToken;
        }
    }
}
