package cz.dranetro.app.model.request;

public class ProductListDeleteRequest extends BaseRequest {

    /**
     * Deletes the product list with this id; the id is passed through unchanged.
     */
    public ProductListDeleteRequest(String id) {
        super("deleteProductList");
        ProductListDeleteParams params = new ProductListDeleteParams(id);
        setParams(params);
    }

    public class ProductListDeleteParams extends BaseParams {

        private String id;

        public ProductListDeleteParams(String id) {
            this.id = id;
        }

    }

}
