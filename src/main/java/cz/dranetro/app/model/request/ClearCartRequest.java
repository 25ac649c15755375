/*
 * Parameterless clearShoppingCart call; only the default device params go along.
 */
package cz.dranetro.app.model.request;

public class ClearCartRequest extends BaseRequest {
    public ClearCartRequest() {
        super("clearShoppingCart");
    }
}
