/*
 * Builds the addProductToFavorites call. Its params nest a ProductFav that holds the product id
 * together with a quantity.
 */
package cz.dranetro.app.model.request;

/**
 * Request JSON RPC for add product to favorites.
 */
public class AddProductFavRequest extends BaseRequest {

    public AddProductFavRequest(String id) {
        super("addProductToFavorites");
        setParams(new AddProductFavParams(new ProductFav(id)));
    }

    public class AddProductFavParams extends BaseParams {
        private ProductFav product;

        public AddProductFavParams(ProductFav product) {
            this.product = product;
        }
    }

    class ProductFav {
        private String productId;
        /**
         * Always the string "1"; no constructor argument changes it, and it is a string here,
         * unlike the int quantity in the other product requests.
         */
        private String quantity = "1";

        public ProductFav(String productId) {
            this.productId = productId;
        }
    }
}
