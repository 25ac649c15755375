/*
 * Builds an "updateProductList" request from a ProductList and its item holders. The params keep
 * the ProductList by reference and reduce each holder to a BaseProduct holding the product id,
 * quantity and commentary.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.ProductList;
import cz.dranetro.app.model.ProductListItemHolder;

import java.util.ArrayList;

public class UpdateProductListRequest extends BaseRequest {

    public UpdateProductListRequest(ProductList productList, ArrayList<ProductListItemHolder> products) {
        super("updateProductList");
        setParams(new ProductListParams(productList, products));
    }

    @SuppressWarnings("UnusedDeclaration")
    public class ProductListParams extends BaseParams {

        private final ProductList productList;
        private final ArrayList<BaseProduct> products;

        /**
         * Slim form of one holder: only the product's id is kept, not the whole product object.
         */
        private class BaseProduct {
            private final String productId;
            private final int quantity;
            private final String commentary;

            public BaseProduct(ProductListItemHolder itemHolder) {
                this.productId = itemHolder.getProduct().getId();
                this.quantity = itemHolder.getQuantity();
                this.commentary = itemHolder.getCommentary();
            }
        }

        public ProductListParams(ProductList productList, ArrayList<ProductListItemHolder> products) {
            this.productList = productList;

            // A null or empty holder list leaves products null rather than empty; two holders give
            // two BaseProducts in the same order. A null holder or null product throws in
            // BaseProduct.
            if (products != null && !products.isEmpty()) {
                this.products = new ArrayList<>();
                for (final ProductListItemHolder product : products) {
                    this.products.add(new BaseProduct(product));
                }
            } else {
                this.products = null;
            }
        }

    }

}
