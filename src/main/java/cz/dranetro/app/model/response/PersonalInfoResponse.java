/*
 * Answer for personal information whose result adds the user's details and their delivery
 * addresses to TokenResponseResult; both getters return the stored objects as they are.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Address;
import cz.dranetro.app.model.UserData;

import java.util.ArrayList;

public class PersonalInfoResponse extends TokenResponse<PersonalInfoResponse.PersonalInfoResponseGeneric> {
    public class PersonalInfoResponseGeneric extends TokenResponseResult {
        private UserData userData;
        private ArrayList<Address> deliveryAddresses;

        /**
         * Null when the result had no user data.
         */
        public UserData getUserData() {
            return userData;
        }

        /**
         * Returns the stored list itself, or null when the result had none.
         */
        public ArrayList<Address> getDeliveryAddresses() {
            return deliveryAddresses;
        }
    }
}
