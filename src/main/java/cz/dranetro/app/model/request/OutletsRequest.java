/*
 * Parameterless getShops call that carries only the default device params.
 */
package cz.dranetro.app.model.request;

public class OutletsRequest extends BaseRequest {
    public OutletsRequest() {
        super("getShops");
    }
}
