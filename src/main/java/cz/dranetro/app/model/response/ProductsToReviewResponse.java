/*
 * Token reply listing products returned for review; the field is typed as List, so any List
 * implementation can be held here.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Product;

import java.util.List;

public class ProductsToReviewResponse extends TokenResponse<ProductsToReviewResponse.ProductsToReviewResponseGeneric> {
    public class ProductsToReviewResponseGeneric extends TokenResponseResult {
        private List<Product> products;

        public List<Product> getProducts() {
            return products;
        }
    }
}
