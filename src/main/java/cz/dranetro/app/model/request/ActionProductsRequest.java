package cz.dranetro.app.model.request;

/**
 * Request JSON RPC for get action products
 */
public class ActionProductsRequest extends BaseRequest {

    /**
     * Sends only the default params, which carry the device info.
     */
    public ActionProductsRequest() {
        super("getActionProducts");
    }
}
