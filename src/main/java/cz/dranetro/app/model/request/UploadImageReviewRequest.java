/*
 * Builds an "addReviewPicture" request for a review, carrying the review's id, a picture name and
 * the image data.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Review;

public class UploadImageReviewRequest extends BaseRequest {

    public UploadImageReviewRequest(Review review, String pictureName, String pictureData) {
        super("addReviewPicture");
        setParams(new UploadImageParams(review, pictureName, pictureData));
    }

    @SuppressWarnings("UnusedDeclaration")
    public class UploadImageParams extends BaseParams {

        private final String id;
        private final String pictureName;
        private final String pictureData;

        public UploadImageParams(Review review, String pictureName, String pictureData) {
            this.id = review.getId();
            this.pictureName = pictureName;
            // Prepends a PNG data URI prefix, so pictureData must be bare base64; passing an
            // already prefixed string would repeat the prefix.
            this.pictureData = "data:image/png;base64," + pictureData;
        }

    }

}
