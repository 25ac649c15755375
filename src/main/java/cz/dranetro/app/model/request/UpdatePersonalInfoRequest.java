package cz.dranetro.app.model.request;

import cz.dranetro.app.model.UserData;

public class UpdatePersonalInfoRequest extends BaseRequest {

    public UpdatePersonalInfoRequest(UserData userData) {
        super("updatePersonalInformation");
        UpdatePersonalInfoParams updatePersonalInfoParams = new UpdatePersonalInfoParams(userData);
        setParams(updatePersonalInfoParams);
    }

    public class UpdatePersonalInfoParams extends BaseParams {

        private UserData userData;

        /**
         * The whole UserData object is stored under userData, in the same shape RegisterRequest
         * uses.
         */
        public UpdatePersonalInfoParams(UserData userData) {
            this.userData = userData;
        }

    }

}
