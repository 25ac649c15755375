/*
 * Token reply holding a list of reviews; getReviews returns the stored list, and null when the
 * reply carried none.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Review;

import java.util.List;

public class UserReviewsResponse extends TokenResponse<UserReviewsResponse.ProductListsResponseGeneric> {
    public class ProductListsResponseGeneric extends TokenResponseResult {

        private List<Review> reviews;

        public List<Review> getReviews() {
            return reviews;
        }
    }
}
