/*
 * Token reply with the products of a category; the list is read-only through this class, since the
 * payload has a getter but no setter.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Product;

import java.util.ArrayList;

public class CategoryProductsResponse extends TokenResponse<CategoryProductsResponse.CategoryProductsResponseGeneric> {
    public class CategoryProductsResponseGeneric extends TokenResponseResult {
        private ArrayList<Product> products;

        public ArrayList<Product> getProducts() {
            return products;
        }
    }
}
