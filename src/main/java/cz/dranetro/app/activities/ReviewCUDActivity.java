/*
 * Edits one review of product. setupViews builds the form and, when a review is given, fills it
 * through onRefresh. Saving, deleting and the photo calls each run on BackgroundExecutor behind
 * loadingView, and they touch views only through runOnUiThread. The photos list mirrors the
 * review's photo addresses, and showPhotos redraws it after every change. Deleting and the photo
 * requests carry the review, so their buttons appear only when a review exists; without one,
 * saving creates a new review.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.Review;
import cz.dranetro.app.model.request.CreateReviewRequest;
import cz.dranetro.app.model.request.DeleteImageReviewRequest;
import cz.dranetro.app.model.request.DeleteReviewRequest;
import cz.dranetro.app.model.request.UpdateReviewRequest;
import cz.dranetro.app.model.request.UploadImageReviewRequest;
import cz.dranetro.app.views.ListLayout;

/**
 * The review form (extras "product" and, for the user's own review, "review"): stars, title, text,
 * pros and cons; saving creates the review or updates the given one, which can also be deleted and
 * gets photos added and removed. Saving or deleting ends the screen with RESULT_OK.
 */
public class ReviewCUDActivity extends MiActivity {

    /**
     * Request code for the image picker. onActivityResult acts only on this code.
     */
    static final int REQUEST_PHOTO = 1;

    /**
     * Null for a new review. It decides between create and update, and whether delete and photos
     * are offered.
     */
    protected Review review;
    protected Product product;

    RatingBar stars;
    EditText title;
    EditText content;
    ListLayout pros;
    ListLayout cons;
    LinearLayout photosView;
    /**
     * Addresses of the review's photos in display order. The list is rebuilt from the review and
     * changed after each successful upload or removal.
     */
    final List<String> photos = new ArrayList<>();

    @Override
    protected void setupViews() {
        super.setupViews();
        // product must be set before setupViews runs, because its name becomes the title right
        // away.
        setTitle(product.getName());
        getLayoutInflater().inflate(R.layout.review_form, contentFrame, true);
        stars = contentFrame.findViewById(R.id.reviewStars);
        title = contentFrame.findViewById(R.id.reviewTitleInput);
        content = contentFrame.findViewById(R.id.reviewContentInput);
        pros = contentFrame.findViewById(R.id.reviewProsInput);
        cons = contentFrame.findViewById(R.id.reviewConsInput);
        photosView = contentFrame.findViewById(R.id.reviewPhotoList);
        contentFrame.findViewById(R.id.reviewSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        Button delete = contentFrame.findViewById(R.id.reviewDelete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        Button addPhoto = contentFrame.findViewById(R.id.reviewAddPhoto);
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
            }
        });
        // photos and deleting belong to a review that exists
        delete.setVisibility(review != null ? View.VISIBLE : View.GONE);
        addPhoto.setVisibility(review != null ? View.VISIBLE : View.GONE);
        // With no review, onRefresh returns at once and the form stays empty.
        onRefresh();
    }

    /**
     * Shows the given review in the form.
     */
    public void onRefresh() {
        if (review == null)
            return;
        stars.setRating(review.getReviewResultInStars());
        title.setText(review.getTitle());
        content.setText(review.getContent());
        pros.setItems(review.getPros());
        cons.setItems(review.getCons());
        // The photo list is refilled from the review rather than appended to, so showing the
        // review again doesn't duplicate rows. A null list from the review leaves it empty.
        photos.clear();
        if (review.getPhotos() != null)
            photos.addAll(review.getPhotos());
        showPhotos();
    }

    public void onBeforeLoad() {
        loadingView.show();
    }

    public void onAfterLoad() {
        loadingView.hide();
    }

    /**
     * Refuses a review without stars; else creates the review, or updates the given one.
     */
    void save() {
        // A rating below one, such as 0 or 0.5, counts as no stars, and nothing is sent.
        if (stars.getRating() < 1) {
            handleErrorResource(R.string.review_no_stars);
            return;
        }
        // When editing, the given review object itself receives the new values, so it holds them
        // even before the update request has finished.
        final Review edited = review != null ? review : new Review();
        edited.setProduct(product);
        edited.setReviewResultInStars(stars.getRating());
        edited.setTitle(title.getText().toString());
        edited.setContent(content.getText().toString());
        edited.setPros(pros.getItems());
        edited.setCons(cons.getItems());
        onBeforeLoad();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same review == null test used in setupViews picks between create and
                    // update.
                    if (review == null)
                        activityComponent.getMiClient().createReview(new CreateReviewRequest(edited));
                    else
                        activityComponent.getMiClient().updateReview(new UpdateReviewRequest(edited));
                    onAfterLoad();
                    // done finishes the activity, so it runs on the UI thread, and only after the
                    // request succeeded.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            done();
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    void delete() {
        onBeforeLoad();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // review is non-null here, because the delete button is shown only for an
                    // existing review.
                    activityComponent.getMiClient().deleteReview(new DeleteReviewRequest(review.getId()));
                    onAfterLoad();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            done();
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries an image Uri is uploaded. A cancelled picker is
        // ignored.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null)
            addPhoto(data.getData());
    }

    /**
     * In the background: the picked picture, as PNG, is added to the review; the answer is its
     * address.
     */
    void addPhoto(final Uri uri) {
        onBeforeLoad();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    // try-with-resources closes the picked stream once the bitmap is decoded.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // decodeStream returns null for data that is not a decodable image. That case
                    // is reported instead of uploaded.
                    if (bitmap == null) {
                        handleErrorResource(R.string.review_photo_unreadable);
                        return;
                    }
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect. The bytes are
                    // sent as Base64 with NO_WRAP, meaning no line breaks, and the Uri's last path
                    // segment goes along as the name.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                    final String url = activityComponent.getMiClient().uploadImageReview(new UploadImageReviewRequest(
                            review, uri.getLastPathSegment(), Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)))
                            .getResult();
                    onAfterLoad();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The address returned by the upload is the value that later removal
                            // requests send back.
                            photos.add(url);
                            showPhotos();
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    void removePhoto(final String url) {
        onBeforeLoad();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    activityComponent.getMiClient().deleteImageReview(new DeleteImageReviewRequest(review, url));
                    onAfterLoad();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A photo leaves the list only after the server has deleted it. remove
                            // drops the first equal address.
                            photos.remove(url);
                            showPhotos();
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    private void showPhotos() {
        photosView.removeAllViews();
        for (final String url : photos) {
            LinearLayout row = new LinearLayout(this);
            TextView name = new TextView(this);
            name.setText(url);
            // A width of 0 with weight 1 lets the address take all the space left beside the
            // remove button.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button remove = new Button(this);
            remove.setText(R.string.review_remove_photo);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's button captures its own url, so removal targets the photo of the
                    // row that was clicked.
                    removePhoto(url);
                }
            });
            row.addView(remove);
            photosView.addView(row);
        }
    }

    /**
     * RESULT_OK tells the calling list that something changed, which makes it load its lists
     * again.
     */
    private void done() {
        setResult(RESULT_OK);
        finish();
    }
}
