/*
 * Builds addProductToProductList, which puts one product into an existing list. Only the product
 * id, with quantity 1, and the list id are sent.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.ProductList;

public class AddProductToListRequest extends BaseRequest {

    public AddProductToListRequest(Product product, ProductList list) {
        super("addProductToProductList");
        setParams(new AddProductParams(product, list));
    }

    public class AddProductParams extends BaseParams {
        private final BaseProduct product;
        private final String productListId;

        public AddProductParams(Product product, ProductList list) {
            // Both product and list must be non-null, since their getters are called here; null
            // input throws NullPointerException.
            this.product = new BaseProduct(product.getId());
            productListId = list.getId();
        }
    }

    class BaseProduct {
        private final String productId;
        private final int quantity;

        public BaseProduct(String productId) {
            // fixed quantity
            quantity = 1;
            this.productId = productId;
        }
    }
}
