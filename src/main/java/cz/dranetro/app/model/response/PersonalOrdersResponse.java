/*
 * Token reply holding a list of orders; getOrders returns the stored reference, so changes to it
 * show up in this payload.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.PersonalOrder;

import java.util.ArrayList;

public class PersonalOrdersResponse extends TokenResponse<PersonalOrdersResponse.PersonalOrdersResponseGeneric> {
    public class PersonalOrdersResponseGeneric extends TokenResponseResult {
        private ArrayList<PersonalOrder> orders;

        public ArrayList<PersonalOrder> getOrders() {
            return orders;
        }
    }
}
