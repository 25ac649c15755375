/*
 * Builds a "getProductList" request whose params carry a single list id, stored unchanged.
 */
package cz.dranetro.app.model.request;

public class ProductListRequest extends BaseRequest {

    public ProductListRequest(String id) {
        super("getProductList");
        setParams(new ProductListParams(id));
    }

    public class ProductListParams extends BaseParams {

        private String id;

        public ProductListParams(String id) {
            this.id = id;
        }

    }

}
