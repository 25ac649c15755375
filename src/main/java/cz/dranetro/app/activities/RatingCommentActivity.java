/*
 * Shows a product's rating summary and pages through its reviews. load asks the server for the
 * rating and a slice of reviews in the current order on a background executor; show then keeps the
 * first from reviews already held, appends the new ones and redraws everything. The more button
 * asks for the next page, a new sort order restarts from 0, and a vote reloads all reviews shown
 * so the vote counts and the user's vote are up to date. sortBy and reviews are only changed on
 * the UI thread.
 */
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

    /**
     * The number of reviews one page asks for.
     */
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

    /**
     * Starts at the first order, the one the spinner selects first.
     */
    String sortBy = SORTS[0];
    Rating rating;
    /**
     * The reviews held so far across pages, in the order shown; show trims and extends it.
     */
    final List<Review> reviews = new ArrayList<>();

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(getString(R.string.rating_title, product.getName()));
        getLayoutInflater().inflate(R.layout.rating_comment, contentFrame, true);
        average = contentFrame.findViewById(R.id.ratingAverage);
        counts = contentFrame.findViewById(R.id.ratingCounts);
        distribution = contentFrame.findViewById(R.id.ratingDistribution);
        reviewsView = contentFrame.findViewById(R.id.ratingReviews);
        more = contentFrame.findViewById(R.id.ratingMore);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the page after the reviews already held, e.g. with 5 held it calls
                // load(5, 5).
                load(reviews.size(), PAGE_SIZE);
            }
        });
        sort = contentFrame.findViewById(R.id.ratingSort);
        sort.setAdapter(ArrayAdapter.createFromResource(this, R.array.rating_sorts, android.R.layout.simple_spinner_item));
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its initial selection 0 once it is laid out; since sortBy
                // already equals SORTS[0], that report does not load the first page a second time.
                if (!SORTS[position].equals(sortBy)) {
                    sortBy = SORTS[position];
                    // A new order starts again from the first review, so show drops every review
                    // held.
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
        // The order is captured at call time, so the request uses the order chosen when load was
        // called.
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
                            // from tells show where the new reviews start in the held list.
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
                            // Reloads from 0 at least as many reviews as are shown, e.g. 12 held
                            // gives load(0, 12) and 3 held gives load(0, 5), so the user keeps the
                            // same reviews on screen.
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
        // The percent divided by 20 gives the value on a five-star scale, e.g. 80 percent shows as
        // 4.
        average.setText(getString(R.string.rating_average, rating.getAverageRatingInPercent(),
                rating.getAverageRatingInPercent() / 20));
        counts.setText(getString(R.string.rating_counts, rating.getRatingsCount(), rating.getReviewsCount()));
        Map<String, Integer> histogram = rating.getHistogram();
        // Without a histogram, the distribution keeps what it showed before.
        if (histogram != null)
            distribution.setDistribution(count(histogram, "1"), count(histogram, "2"), count(histogram, "3"),
                    count(histogram, "4"), count(histogram, "5"));
        // Keeps only the first from reviews, e.g. from 5 with 8 held keeps 5 and then appends the
        // new page; from 0 empties the list.
        while (reviews.size() > from)
            reviews.remove(reviews.size() - 1);
        if (rating.getReviews() != null)
            reviews.addAll(rating.getReviews());
        reviewsView.removeAllViews();
        for (Review review : reviews)
            reviewsView.addView(reviewView(review));
        // More stays visible while fewer reviews are held than the total, e.g. 10 of 12 shows it
        // and 12 of 12 hides it.
        more.setVisibility(reviews.size() < rating.getReviewsCount() ? View.VISIBLE : View.GONE);
    }

    private View reviewView(final Review review) {
        View v = getLayoutInflater().inflate(R.layout.review_item, reviewsView, false);
        text(v, R.id.reviewHeader, getString(R.string.review_header, review.getAlias(),
                DateFormat.getDateInstance().format(new Date(review.getCreatedDate())), review.getReviewResultInStars()));
        text(v, R.id.reviewTitle, review.getTitle());
        text(v, R.id.reviewContent, review.getContent());
        text(v, R.id.reviewPros, review.getPros() == null || review.getPros().isEmpty() ? null
                : getString(R.string.review_pros) + ": " + TextUtils.join(", ", review.getPros()));
        text(v, R.id.reviewCons, review.getCons() == null || review.getCons().isEmpty() ? null
                : getString(R.string.review_cons) + ": " + TextUtils.join(", ", review.getCons()));
        text(v, R.id.reviewPhotos, review.getPhotos() == null || review.getPhotos().isEmpty() ? null
                : getString(R.string.review_photos) + ": " + TextUtils.join(", ", review.getPhotos()));
        text(v, R.id.reviewVotes, getString(R.string.review_votes, review.getVotesPositive(), review.getVotesNegative()));
        String vote = review.getCurrentUserVote();
        // Hidden when the user has no vote or the vote is VOTE_NONE; any other value is labelled
        // positive only if it equals VOTE_POSITIVE, otherwise negative.
        text(v, R.id.reviewUserVote, vote == null || Review.VOTE_NONE.equals(vote) ? null
                : getString(R.string.review_your_vote, getString(Review.VOTE_POSITIVE.equals(vote)
                ? R.string.review_vote_positive : R.string.review_vote_negative)));
        View positive = v.findViewById(R.id.reviewVotePositive);
        View negative = v.findViewById(R.id.reviewVoteNegative);
        // Both buttons follow canVote, so a review that cannot be voted on shows both disabled.
        positive.setEnabled(review.canVote());
        negative.setEnabled(review.canVote());
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                vote(review, Review.VOTE_POSITIVE);
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                vote(review, Review.VOTE_NEGATIVE);
            }
        });
        return v;
    }

    /** Shows the text, or hides the view when there is none. */
    private static void text(View parent, int id, String text) {
        TextView v = parent.findViewById(id);
        v.setText(text);
        // Null or empty text hides the view, so an empty section takes no space in the review.
        v.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static int count(Map<String, Integer> histogram, String stars) {
        Integer n = histogram.get(stars);
        // A star level missing from the histogram counts as 0 reviews.
        return n == null ? 0 : n;
    }
}
