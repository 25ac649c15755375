/*
 * Token reply holding rating data in flat fields, a histogram keyed by string, reviews, two counts
 * and an average percentage, which getRating wraps into a Rating.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Rating;
import cz.dranetro.app.model.Review;

import java.util.List;
import java.util.Map;

public class ProductRatingResponse extends TokenResponse<ProductRatingResponse.ProductListsResponseGeneric> {
    public class ProductListsResponseGeneric extends TokenResponseResult {

        private Map<String, Integer> histogram;
        private List<Review> reviews;
        private int reviewsCount;
        private int ratingsCount;
        private float averageRatingInPercent;

        /**
         * Builds a new Rating on each call. The constructor takes ratingsCount before
         * reviewsCount, the reverse of the field order, and swapping these two ints would still
         * compile.
         */
        public Rating getRating() {
            return new Rating(histogram, averageRatingInPercent, ratingsCount, reviewsCount, reviews);
        }
    }
}
