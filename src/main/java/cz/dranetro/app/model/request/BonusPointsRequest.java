/*
 * Parameterless bonusPoints call that carries only the default params with their device info.
 */
package cz.dranetro.app.model.request;

public class BonusPointsRequest extends BaseRequest {

    public BonusPointsRequest() {
        super("bonusPoints");
    }
}
