/*
 * Lists the user's reviews and the products still to review; each row opens ReviewCUDActivity for
 * a result. onRefresh is the single loading path. It runs at setup, on a swipe, and when the form
 * returns RESULT_OK. It fetches both lists one after the other in the background, then redraws
 * both containers on the UI thread. onAfterLoad also stops the swipe spinner, so it is called on
 * success and on failure alike.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.Review;
import cz.dranetro.app.model.request.ProductsToReviewRequest;
import cz.dranetro.app.model.request.ReviewsForUserRequest;
import cz.dranetro.app.model.response.ProductsToReviewResponse;
import cz.dranetro.app.model.response.UserReviewsResponse;

/**
 * The user's reviews and the products still to review; each opens the review form, and the lists
 * are loaded again when the form saved or deleted something, or on a pull.
 */
public class ReviewRatingActivity extends MiActivity implements SwipeRefreshLayout.OnRefreshListener {

    /** How many reviews and products are asked for. */
    static final int COUNT = 100;
    /**
     * Request code for the review form. Only a RESULT_OK answer to this code triggers a reload.
     */
    static final int REQUEST_REVIEW = 1;

    SwipeRefreshLayout refresh;
    LinearLayout reviewsView;
    LinearLayout toReviewView;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(R.string.my_reviews_title);
        getLayoutInflater().inflate(R.layout.my_reviews, contentFrame, true);
        refresh = contentFrame.findViewById(R.id.myReviewsRefresh);
        // The activity itself is the swipe listener, so a pull calls onRefresh.
        refresh.setOnRefreshListener(this);
        reviewsView = contentFrame.findViewById(R.id.myReviewsList);
        toReviewView = contentFrame.findViewById(R.id.myReviewsToReview);
        onRefresh();
    }

    /**
     * In the background: the user's reviews and the products to review.
     */
    @Override
    public void onRefresh() {
        onBeforeLoad();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both lists are fetched from offset 0, with at most COUNT items each. If
                    // either request fails, neither list is redrawn.
                    final UserReviewsResponse reviews = activityComponent.getMiClient()
                            .getReviewsForUser(new ReviewsForUserRequest(0, COUNT));
                    final ProductsToReviewResponse products = activityComponent.getMiClient()
                            .getProductsToReview(new ProductsToReviewRequest(0, COUNT));
                    onAfterLoad();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(reviews.getResult().getReviews(), products.getResult().getProducts());
                        }
                    });
                } catch (Exception e) {
                    onAfterLoad();
                    handleException(e);
                }
            }
        });
    }

    public void onBeforeLoad() {
        loadingView.show();
    }

    public void onAfterLoad() {
        loadingView.hide();
        // Without this call, the swipe spinner would keep turning after a load started by a pull.
        refresh.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REVIEW && resultCode == RESULT_OK)
            onRefresh();
    }

    private void show(List<Review> reviews, List<Product> products) {
        reviewsView.removeAllViews();
        // Each container is cleared first, so a reload replaces rows instead of adding to them. A
        // null list leaves its section empty.
        if (reviews != null)
            for (final Review review : reviews)
                addRow(reviewsView, getString(R.string.my_review_row, review.getProduct().getName(),
                        review.getReviewResultInStars(), review.getTitle()), review, review.getProduct());
        toReviewView.removeAllViews();
        if (products != null)
            for (Product product : products)
                addRow(toReviewView, product.getName(), null, product);
    }

    private void addRow(LinearLayout list, String text, final Review review, final Product product) {
        // Inflating with attachToRoot set to false builds the row with list's layout params
        // without attaching it; addView attaches it below.
        TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, list, false);
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewCUDActivity_.intent(ReviewRatingActivity.this).review(review).product(product)
                        .startForResult(REQUEST_REVIEW);
            }
        });
        list.addView(row);
    }
}
