/*
 * Token reply with a product's specification items; getSpecItems returns the stored list, not a
 * copy, and null when none arrived.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.SpecItem;

import java.util.ArrayList;

public class ProductSpecsResponse extends TokenResponse<ProductSpecsResponse.ProductSpecsResponseGeneric> {
    public class ProductSpecsResponseGeneric extends TokenResponseResult {
        private ArrayList<SpecItem> specItems;

        public ArrayList<SpecItem> getSpecItems() {
            return specItems;
        }
    }
}
