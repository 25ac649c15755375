/*
 * Token reply holding several product lists; getProductLists returns the stored list itself, and
 * null when the reply did not contain it.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.ProductList;

import java.util.ArrayList;

public class ProductListsResponse extends TokenResponse<ProductListsResponse.ProductListsResponseGeneric> {
    public class ProductListsResponseGeneric extends TokenResponseResult {
        private ArrayList<ProductList> productLists;

        public ArrayList<ProductList> getProductLists() {
            return productLists;
        }
    }
}
