package cz.dranetro.app.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.Rating;
import cz.dranetro.app.model.Review;
import cz.dranetro.app.model.request.ProductRatingRequest;
import cz.dranetro.app.model.request.ReviewVoteRequest;
import cz.dranetro.app.model.response.ProductRatingResponse;
import cz.dranetro.app.views.RatingDistributionView;

/**
 * A product's ratings (extra "product"): the average, the counts, the histogram and the reviews,
 * a page at a time in the chosen order; a review can be voted useful or not.
 */
public class RatingCommentActivity extends MiActivity {

    static final int PAGE_SIZE = 5;
    /** The orders offered, as R.array.rating_sorts names them. */
    static final String[] SORTS = {ProductRatingRequest.SORT_RATING, ProductRatingRequest.SORT_RATING_WORST,
            ProductRatingRequest.SORT_RATING_BEST_BENEFIT, ProductRatingRequest.SORT_DATE};

    protected Product product;

    TextView average;
    TextView counts;
    RatingDistributionView distribution;
    Spinner sort;
    LinearLayout reviewsView;
    Button more;

    String sortBy = SORTS[0];
    Rating rating;
    final List<Review> reviews = new ArrayList<>();

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(getString(R.string.rating_title, product.getName()));
        getLayoutInflater().inflate(R.layout.rating_comment, contentFrame, true);
        average = (TextView) contentFrame.findViewById(R.id.ratingAverage);
        counts = (TextView) contentFrame.findViewById(R.id.ratingCounts);
        distribution = (RatingDistributionView) contentFrame.findViewById(R.id.ratingDistribution);
        reviewsView = (LinearLayout) contentFrame.findViewById(R.id.ratingReviews);
        more = (Button) contentFrame.findViewById(R.id.ratingMore);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(reviews.size(), PAGE_SIZE);
            }
        });
        sort = (Spinner) contentFrame.findViewById(R.id.ratingSort);
        sort.setAdapter(ArrayAdapter.createFromResource(this, R.array.rating_sorts, android.R.layout.simple_spinner_item));
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!SORTS[position].equals(sortBy)) {
                    sortBy = SORTS[position];
                    load(0, PAGE_SIZE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        load(0, PAGE_SIZE);
    }

    /**
     * In the background: the product's rating with count reviews from the given one on; they
     * replace the reviews shown from there.
     */
    void load(final int from, final int count) {
        loadingView.show();
        final String order = sortBy;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ProductRatingResponse response = activityComponent.getMiClient()
                            .getRatingForProduct(new ProductRatingRequest(product.getId(), from, count, order));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(response.getResult().getRating(), from);
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    /**
     * In the background: the user's vote on a review; then the reviews shown are loaded again.
     */
    void vote(final Review review, final String voteType) {
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    activityComponent.getMiClient().voteReview(new ReviewVoteRequest(review.getId(), voteType));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            load(0, Math.max(reviews.size(), PAGE_SIZE));
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    private void show(Rating rating, int from) {
        loadingView.hide();
        this.rating = rating;
        average.setText(getString(R.string.rating_average, rating.getAverageRatingInPercent(),
                rating.getAverageRatingInPercent() / 20));
        counts.setText(getString(R.string.rating_counts, rating.getRatingsCount(), rating.getReviewsCount()));
        Map<String, Integer> h = rating.getHistogram();
        if (h != null)
            distribution.setDistribution(count(h, "1"), count(h, "2"), count(h, "3"), count(h, "4"), count(h, "5"));
        while (reviews.size() > from)
            reviews.remove(reviews.size() - 1);
        if (rating.getReviews() != null)
            reviews.addAll(rating.getReviews());
        reviewsView.removeAllViews();
        for (Review r : reviews)
            reviewsView.addView(reviewView(r));
        more.setVisibility(reviews.size() < rating.getReviewsCount() ? View.VISIBLE : View.GONE);
    }

    private View reviewView(final Review r) {
        View v = getLayoutInflater().inflate(R.layout.review_item, reviewsView, false);
        text(v, R.id.reviewHeader, getString(R.string.review_header, r.getAlias(),
                DateFormat.getDateInstance().format(new Date(r.getCreatedDate())), r.getReviewResultInStars()));
        text(v, R.id.reviewTitle, r.getTitle());
        text(v, R.id.reviewContent, r.getContent());
        text(v, R.id.reviewPros, r.getPros() == null || r.getPros().isEmpty() ? null
                : getString(R.string.review_pros) + ": " + TextUtils.join(", ", r.getPros()));
        text(v, R.id.reviewCons, r.getCons() == null || r.getCons().isEmpty() ? null
                : getString(R.string.review_cons) + ": " + TextUtils.join(", ", r.getCons()));
        text(v, R.id.reviewPhotos, r.getPhotos() == null || r.getPhotos().isEmpty() ? null
                : getString(R.string.review_photos) + ": " + TextUtils.join(", ", r.getPhotos()));
        text(v, R.id.reviewVotes, getString(R.string.review_votes, r.getVotesPositive(), r.getVotesNegative()));
        String vote = r.getCurrentUserVote();
        text(v, R.id.reviewUserVote, vote == null || Review.VOTE_NONE.equals(vote) ? null
                : getString(R.string.review_your_vote, getString(Review.VOTE_POSITIVE.equals(vote)
                ? R.string.review_vote_positive : R.string.review_vote_negative)));
        View positive = v.findViewById(R.id.reviewVotePositive);
        View negative = v.findViewById(R.id.reviewVoteNegative);
        positive.setEnabled(r.canVote());
        negative.setEnabled(r.canVote());
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                vote(r, Review.VOTE_POSITIVE);
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                vote(r, Review.VOTE_NEGATIVE);
            }
        });
        return v;
    }

    /** Shows the text, or hides the view when there is none. */
    private static void text(View parent, int id, String text) {
        TextView v = (TextView) parent.findViewById(id);
        v.setText(text);
        v.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static int count(Map<String, Integer> histogram, String stars) {
        Integer n = histogram.get(stars);
        return n == null ? 0 : n;
    }
}
