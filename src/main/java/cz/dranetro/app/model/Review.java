/*
 * Serializable review of a product: alias, title, content, pros and cons, star and percent
 * results, photos, and the current user's voting state. Only the current vote, product, title,
 * content, pros, cons and star result have setters. CreateReviewRequest reads the product id and
 * the content fields, and DeleteImageReviewRequest reads the id. Vote strings come from the VOTE_
 * constants at the end of the class.
 */
package cz.dranetro.app.model;

import java.io.Serializable;
import java.util.List;

public class Review implements Serializable {

    private String id;
    private long createdDate;
    private String alias;
    private String title;
    private String content;
    private List<String> pros;
    private List<String> cons;
    private float reviewResultInStars;
    private float reviewResultInPercent;

    private List<String> photos;

    private Product product;

    private String currentUserVote;
    private boolean canVote;
    private long votesPositive;
    private long votesNegative;
    /**
     * Starts as true, so a review whose data never sets this field counts as editable.
     */
    private boolean editable = true;

    public String getId() {
        return id;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getAlias() {
        return alias;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPros() {
        return pros;
    }

    public List<String> getCons() {
        return cons;
    }

    public float getReviewResultInStars() {
        return reviewResultInStars;
    }

    public float getReviewResultInPercent() {
        return reviewResultInPercent;
    }

    public Product getProduct() {
        return product;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getCurrentUserVote() {
        return currentUserVote;
    }

    public boolean canVote() {
        return canVote;
    }

    public long getVotesPositive() {
        return votesPositive;
    }

    public long getVotesNegative() {
        return votesNegative;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Takes one of the VOTE_ strings; votesPositive and votesNegative are not touched here, so the
     * counts keep their old values when the vote changes.
     */
    public void setCurrentUserVote(String currentUserVote) {
        this.currentUserVote = currentUserVote;
    }

    /**
     * CreateReviewParams calls getProduct().getId(), so a review sent through CreateReviewRequest
     * needs a product set here first.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPros(List<String> pros) {
        this.pros = pros;
    }

    public void setCons(List<String> cons) {
        this.cons = cons;
    }

    public void setReviewResultInStars(float reviewResultInStars) {
        this.reviewResultInStars = reviewResultInStars;
    }

    // Review.VOTE

    public static final String VOTE_NONE = "NONE";
    public static final String VOTE_POSITIVE = "POSITIVE";
    public static final String VOTE_NEGATIVE = "NEGATIVE";

    /**
     * Marker for strings that hold one of the VOTE_ constants; it does not check the value.
     */
    public @interface Vote {
    }
}
