/*
 * Token reply listing delivery types; its payload class reuses the name
 * ProductSpecsResponseGeneric, so it stays distinct only through its enclosing
 * DeliveryTypesResponse.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.DeliveryType;

import java.util.ArrayList;

public class DeliveryTypesResponse extends TokenResponse<DeliveryTypesResponse.ProductSpecsResponseGeneric> {
    public class ProductSpecsResponseGeneric extends TokenResponseResult {
        private ArrayList<DeliveryType> deliveryTypes;

        public ArrayList<DeliveryType> getDeliveryTypes() {
            return deliveryTypes;
        }
    }
}
