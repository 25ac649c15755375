/*
 * Token reply listing payment types; the nested class reuses the name ProductSpecsResponseGeneric,
 * which is unambiguous only when qualified by PayTypesResponse.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.PayType;

import java.util.ArrayList;

public class PayTypesResponse extends TokenResponse<PayTypesResponse.ProductSpecsResponseGeneric> {
    public class ProductSpecsResponseGeneric extends TokenResponseResult {
        private ArrayList<PayType> payTypes;

        public ArrayList<PayType> getPayTypes() {
            return payTypes;
        }
    }
}
