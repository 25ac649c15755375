package cz.dranetro.app.model.request;

/**
 * Request JSON RPC for get shopping cart.
 */
public class CartRequest extends BaseRequest {

    public CartRequest() {
        // No extra params beyond the inherited device info.
        super("shoppingCart");
    }

}
