/*
 * Builds a "getProductById" request; the id passed in is stored unchanged as productId in its
 * nested params object.
 */
package cz.dranetro.app.model.request;

public class ProductDetailRequest extends BaseRequest {

    public ProductDetailRequest(String id) {
        super("getProductById");
        setParams(new ProductDetailParams(id));
    }

    public class ProductDetailParams extends BaseParams {

        private String productId;

        public ProductDetailParams(String id) {
            productId = id;
        }

    }

}
