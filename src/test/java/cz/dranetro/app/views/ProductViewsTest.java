/*
 * Builds views with the Robolectric application context and products parsed by Gson. It checks the
 * text, ids and backgrounds of product labels, the rating bars' percentages, and how a
 * LocalCartProduct is filled from a Product. It also checks that a loader shown again while fading
 * out ends visible.
 */
package cz.dranetro.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import cz.dranetro.app.R;
import cz.dranetro.app.model.LocalCartProduct;
import cz.dranetro.app.model.Product;

/**
 * The rules the product detail rests on: labels per action type, the rating distribution, the local cart row, the
 * loading view.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gson's fromJson parses leniently, so the single-quoted strings and unquoted names in these
     * tests are accepted.
     */
    private static Product product(String json) {
        return new Gson().fromJson(json, Product.class);
    }

    @Test
    public void labelsPerActionType() {
        ProductLabelView view = new ProductLabelView(context);
        // A sale value plus five action types, one of them unknown.
        Product p = product("{id: 'x', sale: '10 %', actionTypes: ['NEWS', 'SOMETHING', 'BAZAR', 'BAZAAR', 'INSTANT_DISCOUNT']}");
        view.setLabels(p);
        // The sale label comes first, then one label per known type; SOMETHING adds none, so the
        // count is 5 rather than 6.
        assertEquals(5, view.getChildCount());
        String[] texts = {"Sleva 10 %", "Novinka", "Bazar", "Použité", "Sleva navíc"};
        for (int i = 0; i < texts.length; i++)
            assertEquals(texts[i], ((TextView) view.getChildAt(i)).getText().toString());
        // A label's view id is its action type's hashCode, so NEWS, the second child, has
        // "NEWS".hashCode().
        assertEquals("NEWS".hashCode(), view.getChildAt(1).getId());
        assertEquals(R.drawable.label_orange_background, ProductLabelView.getLabelBackground("BAZAAR"));
        // An unknown type still gets the blue background; only its label is left out.
        assertEquals(R.drawable.label_blue_background, ProductLabelView.getLabelBackground("SOMETHING"));
        // A null type gives 0, no text resource.
        assertEquals(0, ProductLabelView.getLabelText(null));

        view.addLabels(p, false);
        // With false, only one child is left after the call.
        assertEquals(1, view.getChildCount());
        // setLabels replaces what is there: the CZC product has no sale, so its one label is the
        // exclusive one.
        view.setLabels(product("{id: 'y', actionTypes: ['CZC']}"));
        assertEquals(1, view.getChildCount());
        assertEquals("Exkluzivně", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void ratingDistributionWithAndWithoutRatings() {
        RatingDistributionView view = new RatingDistributionView(context);
        view.setDistribution(1, 1, 1, 0, 0);
        // Three ratings of one each: 1 * 100 / 3 truncates to 33, and the empty fourth bar reads
        // 0.
        assertEquals(33, bar(view, R.id.distribution_1));
        assertEquals(0, bar(view, R.id.distribution_4));
        // With no ratings the total is zero; every bar must read 0 without the division by that
        // total failing.
        view.setDistribution(0, 0, 0, 0, 0);
        for (int id : new int[]{R.id.distribution_1, R.id.distribution_2, R.id.distribution_3, R.id.distribution_4, R.id.distribution_5})
            assertEquals(0, bar(view, id));
    }

    private static int bar(RatingDistributionView view, int id) {
        return ((ProgressBar) view.findViewById(id)).getProgress();
    }

    @Test
    public void localCartProductFromProduct() {
        LocalCartProduct row = new LocalCartProduct(product("{id: 'p-1', name: 'A', thumbUrl: 't', normalPrice: '100', actionPrice: '80', hasGift: false, relatedProducts: [{id: 'p-2', name: 'B'}]}"));
        assertEquals("p-1", row.getId());
        assertEquals("A", row.getName());
        assertEquals("t", row.getThumbUrl());
        // normalPrice is taken from the product's action price, 80, not its normal price of 100.
        assertEquals("80", row.getNormalPrice());
        assertEquals(1, row.getCount());
        // hasGift is true although the JSON says false, because the product has related products;
        // the product without them below has no gift.
        assertTrue(row.hasGift());
        assertEquals(0, row.isBonusType());
        assertFalse(new LocalCartProduct(product("{id: 'p-3', normalPrice: '5'}")).hasGift());
    }

    @Test
    public void loaderShownAgainDuringItsFadeOutStaysShown() {
        // frames 16 ms apart, so the endlessly spinning arcs don't keep the looper busy
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loader = new LoadingView(activity);
        // Starts GONE, so show has a visibility change to make and returns true.
        loader.setVisibility(View.GONE);
        activity.setContentView(loader);
        assertTrue(loader.show());
        // One second lets the fade-in finish before the hide starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(loader.hide());
        // 100 ms is inside the fade-out, so show comes while the hide animation still runs. The
        // final check fails if that animation's end still hides the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(loader.show());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, loader.getVisibility());
    }
}
