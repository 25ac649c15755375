/*
 * Builds a "getReviewsForProduct" request for one product id, with from, cnt and a sort key; the
 * SORT_ constants are the sort strings the class offers to callers.
 */
package cz.dranetro.app.model.request;

public class ProductRatingRequest extends BaseRequest {

    public static final String SORT_RATING_WORST = "RATING_WORST";
    public static final String SORT_RATING = "RATING";
    public static final String SORT_RATING_BEST_BENEFIT = "RATING_BEST_BENEFIT";
    public static final String SORT_DATE = "DATE";

    /**
     * Marker annotation with no members, used to tag sort parameters; it does not limit which
     * strings can actually be passed.
     */
    public @interface Sort {

    }


    public ProductRatingRequest(String id, int from, int cnt, @Sort String sort) {
        super("getReviewsForProduct");
        setParams(new ReviewsParams(id, from, cnt, sort));
    }

    public class ReviewsParams extends BaseParams {

        private final String productId;
        private final int from;
        private final int cnt;
        private final String sort;

        public ReviewsParams(String productId, int from, int cnt, @Sort String sort) {
            this.productId = productId;
            this.from = from;
            this.cnt = cnt;
            this.sort = sort;
        }

    }

}
