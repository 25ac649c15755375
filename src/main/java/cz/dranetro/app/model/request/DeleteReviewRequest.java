/*
 * Sends the review id to deleteReview; its params class reuses the name CreateReviewParams yet
 * holds only that id.
 */
package cz.dranetro.app.model.request;

/**
 * Request JSON RPC for delete users review.
 */
public class DeleteReviewRequest extends BaseRequest {

    public DeleteReviewRequest(String reviewId) {
        super("deleteReview");
        setParams(new CreateReviewParams(reviewId));
    }

    public class CreateReviewParams extends BaseParams {
        private final String id;

        public CreateReviewParams(String id) {
            this.id = id;
        }

    }
}
