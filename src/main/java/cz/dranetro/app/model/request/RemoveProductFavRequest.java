/*
 * Builds a "removeProductFromFavorites" request whose params carry just the product id; being an
 * inner class, each params instance also references its enclosing request.
 */
package cz.dranetro.app.model.request;

public class RemoveProductFavRequest extends BaseRequest {

    public RemoveProductFavRequest(String productId) {
        super("removeProductFromFavorites");
        setParams(new RemoveProductFavParams(productId));
    }

    public class RemoveProductFavParams extends BaseParams {

        private String productId;

        public RemoveProductFavParams(String productId) {
            this.productId = productId;
        }

    }

}
