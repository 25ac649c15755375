/*
 * Token reply holding full-text search hits; products is public as well as returned by
 * getProducts, so callers can replace it directly.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Product;

import java.util.ArrayList;

public class FullTextResponse extends TokenResponse<FullTextResponse.FullTextResponseGeneric> {
    public class FullTextResponseGeneric extends TokenResponseResult {
        public ArrayList<Product> products;

        public ArrayList<Product> getProducts() {
            return products;
        }
    }
}
