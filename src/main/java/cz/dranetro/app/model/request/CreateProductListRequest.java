/*
 * Builds createProductList from a new ProductList and optional item holders. The list object is
 * placed in the params whole, while each holder is cut down to a product id and quantity.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.ProductListItemHolder;
import cz.dranetro.app.model.ProductList;

import java.util.ArrayList;

public class CreateProductListRequest extends BaseRequest {

    public CreateProductListRequest(ProductList newList, ArrayList<? extends ProductListItemHolder> products) {
        super("createProductList");
        setParams(new ProductListParams(newList, products));
    }

    public class ProductListParams extends BaseParams {
        private final ProductList productList;
        private final ArrayList<BaseProduct> products;

        public ProductListParams(ProductList newList, ArrayList<? extends ProductListItemHolder> products) {
            productList = newList;
            // A null or empty item list is stored as null, not as an empty list.
            if (products == null || products.isEmpty()) {
                this.products = null;
            } else {
                this.products = new ArrayList<BaseProduct>();
                for (ProductListItemHolder item : products) {
                    this.products.add(new BaseProduct(item));
                }
            }
        }

        private class BaseProduct {
            private final String productId;
            private final int quantity;

            public BaseProduct(ProductListItemHolder shopItem) {
                // Each holder needs a product, or getProduct().getId() throws; a holder with
                // quantity 3 becomes its product id with quantity 3.
                productId = shopItem.getProduct().getId();
                quantity = shopItem.getQuantity();
            }
        }
    }
}
