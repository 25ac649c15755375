/*
 * Builds a "postOffices" request that wraps one search string in its params; the nested params
 * class holds that string and nothing else.
 */
package cz.dranetro.app.model.request;

public class PostOfficesRequest extends BaseRequest {

    public PostOfficesRequest(String searchParameter) {
        super("postOffices");
        setParams(new ProductDetailParams(searchParameter));
    }

    public class ProductDetailParams extends BaseParams {

        private String searchParameter;

        public ProductDetailParams(String searchParameter) {
            this.searchParameter = searchParameter;
        }

    }

}
