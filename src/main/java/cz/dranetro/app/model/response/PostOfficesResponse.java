/*
 * Token reply holding a list of post offices; getPostOffices returns the stored list as is, and
 * null when the reply did not fill it.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.PostOffice;

import java.util.ArrayList;

public class PostOfficesResponse extends TokenResponse<PostOfficesResponse.PostOfficesResponseGeneric> {
    public class PostOfficesResponseGeneric extends TokenResponseResult {
        private ArrayList<PostOffice> postOffices;

        public ArrayList<PostOffice> getPostOffices() {
            return postOffices;
        }
    }
}
