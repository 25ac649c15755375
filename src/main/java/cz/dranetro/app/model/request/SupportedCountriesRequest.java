/*
 * Builds a "supportedCountries" request; its constructor sets no params.
 */
package cz.dranetro.app.model.request;

public class SupportedCountriesRequest extends BaseRequest {

    public SupportedCountriesRequest() {
        super("supportedCountries");
    }

}
