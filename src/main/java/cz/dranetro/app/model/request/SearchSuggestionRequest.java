/*
 * Builds a "getSearchSuggestionItems" request for one query string.
 */
package cz.dranetro.app.model.request;

public class SearchSuggestionRequest extends BaseRequest {

    private String query;

    public SearchSuggestionRequest(String query) {
        super("getSearchSuggestionItems");
        // The query is kept on the request itself as well as inside its params object.
        this.query = query;
        setParams(new SearchSuggestionParams(query));
    }

    public class SearchSuggestionParams extends BaseParams {

        private String query;

        public SearchSuggestionParams(String query) {
            this.query = query;
        }

    }

}
