/*
 * Summary of ratings: a histogram, the average rating in percent, the rating and review counts and
 * a list of reviews. All of it is set once in the constructor, with no setters. The map and list
 * are stored as given, not copied, so later changes the caller makes to them show through here.
 */
package cz.dranetro.app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Rating implements Serializable {

    private float averageRatingInPercent;
    private int ratingsCount;
    private int reviewsCount;
    private Map<String, Integer> histogram;
    private List<Review> reviews;

    /**
     * The argument order differs from the field order: histogram comes first and the average
     * second, so check positions when calling.
     */
    public Rating(Map<String, Integer> histogram, float averageRatingInPercent, int ratingsCount, int reviewsCount, List<Review> reviews) {
        this.histogram = histogram;
        this.averageRatingInPercent = averageRatingInPercent;
        this.ratingsCount = ratingsCount;
        this.reviewsCount = reviewsCount;
        this.reviews = reviews;
    }

    public Map<String, Integer> getHistogram() {
        return histogram;
    }

    public float getAverageRatingInPercent() {
        return averageRatingInPercent;
    }

    public int getRatingsCount() {
        return ratingsCount;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public List<Review> getReviews() {
        return reviews;
    }
}
