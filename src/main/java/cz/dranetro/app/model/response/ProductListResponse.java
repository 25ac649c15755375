/*
 * Token reply holding one product list together with its item holders. Gson fills productHolders
 * from the JSON key products. The second constructor builds the same shape locally from objects
 * already in hand, with no server reply involved.
 */
package cz.dranetro.app.model.response;

import com.google.gson.annotations.SerializedName;

import cz.dranetro.app.model.ProductList;
import cz.dranetro.app.model.ProductListItemHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListResponse extends TokenResponse<ProductListResponse.ProductListResponseGeneric> implements Serializable {
    public class ProductListResponseGeneric extends TokenResponseResult implements Serializable {
        private ProductList productList;

        @SerializedName("products")
        private ArrayList<ProductListItemHolder> productHolders;

        public ProductList getProductList() {
            return productList;
        }

        public ArrayList<ProductListItemHolder> getProductHolders() {
            return productHolders;
        }
    }

    public ProductListResponse() {
    }

    /**
     * Builds a reply locally: jsonrpc and error stay null and id stays 0, so hasError returns
     * false and only result is filled.
     */
    public ProductListResponse(ProductList productList, ArrayList<ProductListItemHolder> productHolders) {
        this();
        // The inner class needs an enclosing instance; here the implicit one is this response.
        result = new ProductListResponseGeneric();
        result.productList = productList;
        result.productHolders = productHolders;
    }
}
