/*
 * Builds a "deleteProductList" request whose params carry the id of the list to delete, stored
 * exactly as given.
 */
package cz.dranetro.app.model.request;

public class ProductListDeleteRequest extends BaseRequest {

    public ProductListDeleteRequest(String id) {
        super("deleteProductList");
        setParams(new ProductListDeleteParams(id));
    }

    public class ProductListDeleteParams extends BaseParams {

        private String id;

        public ProductListDeleteParams(String id) {
            this.id = id;
        }

    }

}
