package cz.dranetro.app.model.request;

/**
 * The request parameters may contain these options:
 * query   The searched term.
 * sort    Sorting option. Possible values:
 * PRICE
 * AVAILABILITY
 * PUBLICATION_DATE
 * NAME
 * MANUFACTURER
 * direction   Possible values:
 * ASC
 * DESC
 * from    Minimum product index to be returned.
 * cnt The maximum count of products to be returned.
 */
public class FullTextRequest extends BaseRequest {

    private String query;
    private String sort = "NAME";
    private String direction = "ASC";
    private int from;
    /**
     * Results always come NAME ASC, at most 10 per call. For example, from = 20 sends from 20, cnt
     * 10.
     */
    private int cnt = 10;


    public FullTextRequest(int from, String query) {
        super("getProductsFullText");
        this.query = query;
        // The from parameter shadows the field. The params get the argument, while the from field
        // stays 0.
        setParams(new FullTextParams(cnt, direction, from, query, sort));
    }

    public class FullTextParams extends BaseParams {
        private int cnt;
        private String direction;
        private int from;
        private String query;
        private String sort;

        public FullTextParams(int cnt, String direction, int from, String query, String sort) {
            this.cnt = cnt;
            this.direction = direction;
            this.from = from;
            this.query = query;
            this.sort = sort;
        }
    }
}
