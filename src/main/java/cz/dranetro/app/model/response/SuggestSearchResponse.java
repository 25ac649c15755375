/*
 * Token reply carrying search suggestion items; getItems returns the stored list itself, or null
 * when the reply had none.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.SearchItem;

import java.util.ArrayList;

public class SuggestSearchResponse extends TokenResponse<SuggestSearchResponse.SuggestSearchResponseGeneric> {
    public class SuggestSearchResponseGeneric extends TokenResponseResult {
        private ArrayList<SearchItem> items;

        public ArrayList<SearchItem> getItems() {
            return items;
        }
    }
}
