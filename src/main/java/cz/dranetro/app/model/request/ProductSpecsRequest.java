/*
 * Builds a "getProductTechSpec" request whose params carry one product id, copied unchanged from
 * the constructor argument.
 */
package cz.dranetro.app.model.request;

public class ProductSpecsRequest extends BaseRequest {

    public ProductSpecsRequest(String id) {
        super("getProductTechSpec");
        setParams(new ProductSpecsParams(id));
    }

    public class ProductSpecsParams extends BaseParams {

        private String productId;

        public ProductSpecsParams(String productId) {
            this.productId = productId;
        }

    }

}
