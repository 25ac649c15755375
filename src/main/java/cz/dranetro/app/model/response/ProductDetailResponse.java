/*
 * Token reply carrying a single product; getProduct returns null when the payload held no product.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Product;

public class ProductDetailResponse extends TokenResponse<ProductDetailResponse.ProductDetailResponseGeneric> {
    public class ProductDetailResponseGeneric extends TokenResponseResult {
        private Product product;

        public Product getProduct() {
            return product;
        }
    }
}
