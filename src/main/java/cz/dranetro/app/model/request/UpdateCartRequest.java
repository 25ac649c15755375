/*
 * Builds an "updateShoppingCart" request whose params hold the caller's CartItem list by
 * reference, so edits made to that list after construction are seen through the params.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.CartItem;

import java.util.ArrayList;

public class UpdateCartRequest extends BaseRequest {

    public UpdateCartRequest(ArrayList<CartItem> items) {
        super("updateShoppingCart");
        setParams(new ProductDetailParams(items));
    }

    public class ProductDetailParams extends BaseParams {

        private ArrayList<CartItem> products;

        public ProductDetailParams(ArrayList<CartItem> products) {
            this.products = products;
        }

    }

}
