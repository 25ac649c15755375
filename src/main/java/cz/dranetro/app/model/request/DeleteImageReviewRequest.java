/*
 * Builds deleteReviewPicture, naming the review by its id and the picture by its URL; despite its
 * name, UploadImageParams carries only these two values.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Review;

public class DeleteImageReviewRequest extends BaseRequest {

    public DeleteImageReviewRequest(Review review, String pictureUrl) {
        super("deleteReviewPicture");
        setParams(new UploadImageParams(review, pictureUrl));
    }

    public class UploadImageParams extends BaseParams {
        private final String id;
        private final String pictureUrl;

        public UploadImageParams(Review review, String pictureUrl) {
            id = review.getId();
            this.pictureUrl = pictureUrl;
        }

    }
}
