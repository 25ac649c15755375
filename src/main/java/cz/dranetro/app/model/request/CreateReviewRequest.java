/*
 * Builds createReview from a Review, sending its product id apart from the review content.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Review;

import java.util.List;

/**
 * Request JSON RPC for create or update users review.
 */
public class CreateReviewRequest extends BaseRequest {

    public CreateReviewRequest(Review review) {
        super("createReview");
        setParams(new CreateReviewParams(review));
    }

    public class CreateReviewParams extends BaseParams {
        private final String productId;
        private final ReviewParams review;

        public CreateReviewParams(Review review) {
            // The review must carry a product, since its id is read here.
            productId = review.getProduct().getId();
            this.review = new ReviewParams(review);
        }

        /**
         * Copies only title, content, stars, pros and cons, so the review's id, alias, votes and
         * photos are not sent. The pros and cons lists are the review's own, not copies.
         */
        private class ReviewParams {
            private final String title;
            private final String content;
            private final float reviewResultInStars;
            private final List<String> pros;
            private final List<String> cons;

            public ReviewParams(Review review) {
                title = review.getTitle();
                content = review.getContent();
                reviewResultInStars = review.getReviewResultInStars();
                pros = review.getPros();
                cons = review.getCons();
            }
        }

    }
}
