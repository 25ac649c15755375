package cz.dranetro.app.model.request;

/**
 * Request JSON RPC for get personal information.
 */
public class PersonalInfoRequest extends BaseRequest {

    public PersonalInfoRequest() {
        // No extra params beyond the inherited device info.
        super("personalInformation");
    }

}
