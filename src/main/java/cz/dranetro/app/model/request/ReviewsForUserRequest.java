/*
 * Builds a "getReviewsForLoggedUser" request; its params carry only the from and cnt values,
 * unchanged, and no user id is passed in.
 */
package cz.dranetro.app.model.request;

public class ReviewsForUserRequest extends BaseRequest {

    public ReviewsForUserRequest(int from, int cnt) {
        super("getReviewsForLoggedUser");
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
