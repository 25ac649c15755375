/*
 * Builds a "getProductsToReview" request whose params carry the from and cnt values as given, with
 * no range checks on either.
 */
package cz.dranetro.app.model.request;

public class ProductsToReviewRequest extends BaseRequest {

    public ProductsToReviewRequest(int from, int cnt) {
        super("getProductsToReview");
        setParams(new ReviewsParams(from, cnt));
    }

    public class ReviewsParams extends BaseParams {
        private int from;
        private int cnt;

        public ReviewsParams(int from, int cnt) {
            this.from = from;
            this.cnt = cnt;
        }
    }

}
