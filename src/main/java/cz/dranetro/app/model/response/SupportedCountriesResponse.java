/*
 * Token reply listing supported countries; getCountries returns the stored reference, so changing
 * that list changes this payload.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Country;

import java.util.ArrayList;

public class SupportedCountriesResponse extends TokenResponse<SupportedCountriesResponse.SupportedCountriesResponseGeneric> {
    public class SupportedCountriesResponseGeneric  extends TokenResponseResult {
        private ArrayList<Country> countries;

        public ArrayList<Country> getCountries() {
            return countries;
        }
    }
}
