/*
 * Builds an "updatePersonalInformation" request that wraps the given UserData object, held by
 * reference, inside its params.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.UserData;

public class UpdatePersonalInfoRequest extends BaseRequest {

    public UpdatePersonalInfoRequest(UserData userData) {
        super("updatePersonalInformation");
        setParams(new UpdatePersonalInfoParams(userData));
    }

    public class UpdatePersonalInfoParams extends BaseParams {

        private UserData userData;

        public UpdatePersonalInfoParams(UserData userData) {
            this.userData = userData;
        }

    }

}
