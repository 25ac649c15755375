/*
 * Drives the review screens against the stub server: the product's rating page, the review form
 * and the user's own list. Each case logs a user in through TestStub, builds the activity with
 * Robolectric and polls with TestStub.await until the asynchronous loads reach the views. The
 * `own` helper reads the server's state back through MiClient, so saves, photo uploads and deletes
 * are checked where they land and not only on screen. The last case inflates the form layout alone
 * to pin down how ListLayout grows and shrinks its rows.
 */
package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cz.dranetro.app.R;
import cz.dranetro.app.TestStub;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.Review;
import cz.dranetro.app.model.request.ReviewVoteRequest;
import cz.dranetro.app.model.request.ReviewsForUserRequest;
import cz.dranetro.app.rest.MiClient;
import cz.dranetro.app.rest.exception.ErrorResponseException;
import cz.dranetro.app.views.ListLayout;

/**
 * The review screens against the stub (data: stubs/data/reviews.json; Jan is u-1, Eva u-2), and the
 * ListLayout rows rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

    /**
     * The application context, shared by login, intents and the client helper.
     */
    private Context context;

    /**
     * A fresh stub before each case means data changed by one case, such as a created review or a
     * cast vote, does not leak into the next.
     */
    @Before
    public void setUp() throws Exception {
        TestStub.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Eva is logged in so her vote on a review can be taken and then refused a second time.
     */
    @Test
    public void ratingsShowFiguresHistogramPagesAndAVoteCountsOnce() {
        TestStub.login(context, "eva.svobodova@example.com", "tajne456");
        // The product carries only an id and name; the activity must fetch its figures and reviews
        // itself.
        Intent intent = new Intent(context, RatingCommentActivity_.class).putExtra("product", product("p-1001"));
        RatingCommentActivity_ a = Robolectric.buildActivity(RatingCommentActivity_.class, intent).setup().get();
        // The first load fills exactly one page of PAGE_SIZE rows.
        TestStub.await(() -> a.reviewsView.getChildCount() == RatingCommentActivity.PAGE_SIZE);
        // 19 star ratings and 6 reviews: 14 x 5, 8 x 4, 2 x 3, 1 x 2
        assertTrue(a.average.getText().toString().startsWith("88 %"));
        // 25 counts all 19 plus 6 star ratings, and 6 counts the reviews alone.
        assertEquals(a.getString(R.string.rating_counts, 25, 6), a.counts.getText().toString());
        int[] bars = {R.id.distribution_1, R.id.distribution_2, R.id.distribution_3, R.id.distribution_4, R.id.distribution_5};
        // Each bar is its star count out of 25, as a percentage: 1 star 0/25 = 0, 2 stars 1/25 =
        // 4, 3 stars 2/25 = 8, 4 stars 8/25 = 32, 5 stars 14/25 = 56. The average above is (70 +
        // 32 + 6 + 2) / 25 = 4.4 stars, which is 88 % of 5.
        int[] expected = {0, 4, 8, 32, 56};
        for (int i = 0; i < 5; i++)
            assertEquals(expected[i], ((ProgressBar) a.distribution.findViewById(bars[i])).getProgress());
        // most stars first, the newest of equal ones first
        assertEquals("Spokojenost", text(a.reviewsView.getChildAt(0), R.id.reviewTitle));
        // The "more" control shows while rows remain beyond the first page and hides once all 6
        // are loaded.
        assertEquals(View.VISIBLE, a.more.getVisibility());
        a.more.performClick();
        TestStub.await(() -> a.reviewsView.getChildCount() == 6);
        assertEquals("Slabé reproduktory", text(a.reviewsView.getChildAt(5), R.id.reviewTitle));
        assertEquals(View.GONE, a.more.getVisibility());

        View first = a.reviewsView.getChildAt(0);
        // Before the vote the top review has 2 positive and 0 negative votes.
        assertEquals(a.getString(R.string.review_votes, 2, 0), text(first, R.id.reviewVotes));
        first.findViewById(R.id.reviewVotePositive).performClick();
        // The row is read again from the list on each poll rather than through `first`, so the
        // check still holds if the list rebuilds its rows after the vote.
        TestStub.await(() -> a.getString(R.string.review_votes, 3, 0).equals(text(a.reviewsView.getChildAt(0), R.id.reviewVotes)));
        View voted = a.reviewsView.getChildAt(0);
        // A vote updates the row in place: the list neither reloads back to one page nor gains a
        // row.
        assertEquals(6, a.reviewsView.getChildCount());
        assertEquals(a.getString(R.string.review_your_vote, a.getString(R.string.review_vote_positive)),
                text(voted, R.id.reviewUserVote));
        // The voted row shows which way the user voted and disables its vote button.
        assertFalse(voted.findViewById(R.id.reviewVotePositive).isEnabled());
        try {
            // Voting again through the client goes around the disabled button; the stub must still
            // refuse the vote on r-4 with error code 1000.
            client().voteReview(new ReviewVoteRequest("r-4", Review.VOTE_POSITIVE));
            fail("a second vote was taken");
        } catch (ErrorResponseException expectedError) {
            assertEquals(1000, expectedError.getError().getCode());
        }
    }

    /**
     * Jan has not reviewed p-1006, so the form starts in create mode.
     */
    @Test
    public void writingAReviewNeedsStarsCreatesUpdatesWithPhotoAndDeletes() throws Exception {
        TestStub.login(context, "jan.novak@example.com", "heslo123");
        Product product = product("p-1006");
        Intent create = new Intent(context, ReviewCUDActivity_.class).putExtra("product", product);
        ReviewCUDActivity_ form = Robolectric.buildActivity(ReviewCUDActivity_.class, create).setup().get();
        // Without a "review" extra there is nothing to delete, so the delete control stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.reviewDelete).getVisibility());
        form.title.setText("Spolehlivá");
        // Saving with no stars shows the no-stars message, keeps the form open and sends nothing
        // to the server.
        form.findViewById(R.id.reviewSave).performClick();
        TestStub.await(() -> shows(form, form.getString(R.string.review_no_stars)));
        assertFalse(form.isFinishing());
        assertNull(own("p-1006"));

        form.stars.setRating(4);
        form.content.setText("Nabíjí rychle.");
        // Pros and cons go through ListLayout's trailing input row, as a user would type them.
        type(form.pros, "Výkon");
        type(form.cons, "Cena");
        form.findViewById(R.id.reviewSave).performClick();
        // A successful save finishes the form with RESULT_OK.
        TestStub.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Review created = own("p-1006");
        assertEquals(4f, created.getReviewResultInStars(), 0);
        assertEquals("Spolehlivá", created.getTitle());
        assertEquals(Arrays.asList("Výkon"), created.getPros());
        assertEquals(Arrays.asList("Cena"), created.getCons());
        // the product's figures count the new review
        assertEquals(34, created.getProduct().getRatingsCount());
        assertEquals(1, created.getProduct().getReviewsCount());

        // Edit mode needs both extras: the review to fill the form and the product it belongs to.
        Intent edit = new Intent(context, ReviewCUDActivity_.class).putExtra("review", created).putExtra("product", created.getProduct());
        ReviewCUDActivity_ editor = Robolectric.buildActivity(ReviewCUDActivity_.class, edit).setup().get();
        // The fields are filled asynchronously, so the title is awaited before checking the pros
        // list.
        TestStub.await(() -> "Spolehlivá".equals(editor.title.getText().toString()));
        assertEquals(Arrays.asList("Výkon"), editor.pros.getItems());
        Uri picture = Uri.parse("content://test/photo.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A real 4x4 PNG is registered under the content URI so the activity can open and upload
        // it as if a picker had returned it.
        shadowOf(editor.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        editor.findViewById(R.id.reviewAddPhoto).performClick();
        // "Add photo" starts an ACTION_GET_CONTENT pick, and its result is fed back with the
        // registered URI.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        TestStub.await(() -> editor.photosView.getChildCount() == 1);
        // The upload reaches the server at once, before any save; the tile's second child is then
        // clicked to remove the photo again from both the view and the server.
        assertEquals(1, own("p-1006").getPhotos().size());
        ((ViewGroup) editor.photosView.getChildAt(0)).getChildAt(1).performClick();
        TestStub.await(() -> editor.photosView.getChildCount() == 0);
        assertTrue(own("p-1006").getPhotos().isEmpty());

        // Changing only the stars and saving updates the same review, not a second one.
        editor.stars.setRating(2);
        editor.findViewById(R.id.reviewSave).performClick();
        TestStub.await(editor::isFinishing);
        assertEquals(2f, own("p-1006").getReviewResultInStars(), 0);

        // The same edit intent opens a third form; the review extra makes the delete control
        // available there.
        ReviewCUDActivity_ remover = Robolectric.buildActivity(ReviewCUDActivity_.class, edit).setup().get();
        remover.findViewById(R.id.reviewDelete).performClick();
        TestStub.await(remover::isFinishing);
        assertNull(own("p-1006"));
    }

    /**
     * Jan has reviewed p-1002 and bought three other products, so both lists have rows.
     */
    @Test
    public void myReviewsListReviewsAndProductsToReviewEachOpeningTheForm() {
        TestStub.login(context, "jan.novak@example.com", "heslo123");
        ReviewRatingActivity_ a = Robolectric.buildActivity(ReviewRatingActivity_.class).setup().get();
        TestStub.await(() -> a.toReviewView.getChildCount() > 0);
        // A review row is one formatted string of product name, stars and title.
        assertEquals(a.getString(R.string.my_review_row, "Notebook Vektor 16 Pro", 5f, "Rychlý a tichý"),
                ((TextView) a.reviewsView.getChildAt(0)).getText().toString());
        // bought: p-1001, p-1002 (reviewed), p-1003, p-1006
        assertEquals("Notebook Vektor 14", ((TextView) a.toReviewView.getChildAt(0)).getText().toString());
        assertEquals("Počítač Kvádr Mini", ((TextView) a.toReviewView.getChildAt(1)).getText().toString());

        // A review row opens the form with its review, r-7, and its product; a to-review row below
        // opens it with the product only, so the form starts in create mode.
        a.reviewsView.getChildAt(0).performClick();
        Intent review = TestStub.awaitStarted(a);
        assertEquals(ReviewCUDActivity_.class.getName(), review.getComponent().getClassName());
        assertEquals("r-7", ((Review) review.getSerializableExtra("review")).getId());
        assertEquals("p-1002", ((Product) review.getSerializableExtra("product")).getId());
        a.toReviewView.getChildAt(0).performClick();
        Intent product = TestStub.awaitStarted(a);
        assertNull(product.getSerializableExtra("review"));
        assertEquals("p-1001", ((Product) product.getSerializableExtra("product")).getId());
    }

    @Test
    public void listLayoutAddsARowWhenTextIsTypedAndRemovesItWhenCleared() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        // Inflating the review form without a parent is enough to get a working ListLayout for the
        // pros input.
        View form = c.get().getLayoutInflater().inflate(R.layout.review_form, null);
        ListLayout list = (ListLayout) form.findViewById(R.id.reviewProsInput);
        // An empty list still has one row, the input row.
        assertEquals(1, list.getChildCount());
        type(list, "a");
        type(list, "b");
        // Each text typed into the input row becomes an item row and adds a new empty input row
        // after it: "a", "b", then the input.
        assertEquals(3, list.getChildCount());
        // the keyboard stays shown while typing goes on
        assertTrue(shadowOf((InputMethodManager) c.get().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertEquals(Arrays.asList("a", "b"), list.getItems());
        // The new input row is empty, and getItems leaves empty rows out.
        assertEquals("", ((TextView) list.getChildAt(2)).getText().toString());
        ((TextView) list.getChildAt(0)).setText("");
        // Clearing an item row's text removes that row at once.
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("b"), list.getItems());
        // setItems replaces every row and again keeps a trailing input row, so typing after it
        // appends.
        list.setItems(Arrays.asList("x", "y"));
        type(list, "z");
        assertEquals(Arrays.asList("x", "y", "z"), list.getItems());
        ((TextView) list.getChildAt(1)).setText("");
        assertEquals(Arrays.asList("x", "z"), list.getItems());
        // an empty item is an empty row
        list.setItems(Arrays.asList("x", ""));
        assertEquals(3, list.getChildCount());
        assertEquals(Arrays.asList("x"), list.getItems());
    }

    /** Types into the input row, the last one. */
    private static void type(ListLayout list, String text) {
        ((EditText) list.getChildAt(list.getChildCount() - 1)).setText(text);
    }

    /**
     * Reads the text of a TextView found by id under the given row or parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, since a message may be shown outside the activity's own content
     * views.
     */
    private static boolean shows(Activity a, String message) {
        return contains(a.getWindow().getDecorView(), message);
    }

    /**
     * Depth-first walk that stops at the first TextView whose text equals the message exactly.
     */
    private static boolean contains(View v, String message) {
        if (v instanceof TextView && message.equals(((TextView) v).getText().toString()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (contains(((ViewGroup) v).getChildAt(i), message))
                    return true;
        return false;
    }

    /**
     * The same MiClient the activities use, so calls share the logged-in session.
     */
    private MiClient client() {
        return ActivityComponent_.getInstance_(context).getMiClient();
    }

    /** The logged-in user's review of the product, or null. */
    private Review own(String productId) {
        List<Review> reviews = client().getReviewsForUser(new ReviewsForUserRequest(0, 100)).getResult().getReviews();
        for (Review r : reviews)
            if (productId.equals(r.getProduct().getId()))
                return r;
        return null;
    }

    /**
     * Gson builds the Product with only its id set, and the id doubles as its name.
     */
    private static Product product(String id) {
        return new Gson().fromJson("{\"id\": \"" + id + "\", \"name\": \"" + id + "\"}", Product.class);
    }
}
