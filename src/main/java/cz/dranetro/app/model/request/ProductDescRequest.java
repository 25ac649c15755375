/*
 * Builds a "getProductDetailDesc" request whose params hold only the product id passed to the
 * constructor, stored unchanged.
 */
package cz.dranetro.app.model.request;

public class ProductDescRequest extends BaseRequest {

    public ProductDescRequest(String id) {
        super("getProductDetailDesc");
        setParams(new ProductDetailParams(id));
    }

    public class ProductDetailParams extends BaseParams {

        private String productId;

        public ProductDetailParams(String id) {
            productId = id;
        }

    }

}
