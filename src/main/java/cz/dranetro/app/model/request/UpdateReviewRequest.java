/*
 * Builds an "updateReview" request; its params nest a ReviewParams object under the field review,
 * copying id, title, content, star rating, pros and cons from the given Review.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Review;

import java.util.List;

public class UpdateReviewRequest extends BaseRequest {

    public UpdateReviewRequest(Review review) {
        super("updateReview");
        setParams(new UpdateReviewParams(review));
    }

    @SuppressWarnings("UnusedDeclaration")
    public class UpdateReviewParams extends BaseParams {

        private final ReviewParams review;

        public UpdateReviewParams(Review review) {
            this.review = new ReviewParams(review);

        }

        /**
         * Values are read once at construction, so later edits to the Review's scalar fields are
         * not reflected; pros and cons hold whatever lists the getters return.
         */
        private class ReviewParams {

            private final String id;
            private final String title;
            private final String content;
            private final float reviewResultInStars;
            private final List<String> pros;
            private final List<String> cons;

            public ReviewParams(Review review) {
                this.id = review.getId();
                this.title = review.getTitle();
                this.content = review.getContent();
                this.reviewResultInStars = review.getReviewResultInStars();
                this.pros = review.getPros();
                this.cons = review.getCons();
            }

        }

    }

}
