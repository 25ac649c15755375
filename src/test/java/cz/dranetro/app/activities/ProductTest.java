/*
 * Opens the product detail screen for stub products and checks its display, navigation, favourite,
 * product lists, cart and instant discount. open() builds the activity from a productId extra and
 * waits for its product to load before any test reads a view. Backend effects are confirmed with
 * the app's own client or the session cache, not just with the screen. Some tests log in first,
 * because favourite, lists and cart depend on the session. Started activities are checked through
 * their intents, and where needed those intents are replayed into real activities.
 */
package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cz.dranetro.app.R;
import cz.dranetro.app.TestStub;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.model.Cart;
import cz.dranetro.app.model.ProductList;
import cz.dranetro.app.model.request.ProductDetailRequest;
import cz.dranetro.app.model.request.ProductListsRequest;
import cz.dranetro.app.rest.MiClient;
import cz.dranetro.app.session.SessionManager;
import cz.dranetro.app.views.ToolbarCartView;
import stubs.server.StubServer;

/** The product detail, through the real screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * Kept to build expected URLs from the stub's base URL.
     */
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestStub.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the controller rather than the activity, so a test can move it through pause and
     * stop later. Loading ends when the product field is set.
     */
    private ActivityController<ProductDetailActivity_> open(String productId) {
        Intent intent = new Intent(context, ProductDetailActivity_.class).putExtra("productId", productId);
        ActivityController<ProductDetailActivity_> controller = Robolectric.buildActivity(ProductDetailActivity_.class, intent).setup();
        ProductDetailActivity_ a = controller.get();
        TestStub.await(() -> a.product != null);
        return controller;
    }

    private MiClient client() {
        return ActivityComponent_.getInstance_(context).getMiClient();
    }

    /** Title, labels, prices, availability in its colour, warranty, condition, photos, specs, related, rating. */
    @Test
    public void detailShowsTheProduct() {
        // This product is on sale with labels, specs, photos and related products, so one screen
        // covers the full display.
        ProductDetailActivity_ a = open("p-1004").get();
        assertEquals("Smartphone Lumen A5", a.title.getText().toString());
        assertEquals("Smartphone Lumen A5", a.toolbarTitle.getText().toString());
        // The action bar's own title is switched off: the name shows only in the custom toolbar
        // title view.
        assertEquals(0, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals(ContextCompat.getColor(a, R.color.toolbar_background),
                ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals("Akční cena", ((TextView) a.labelView.getChildAt(0)).getText().toString());
        assertEquals("5990 Kč", a.price.getText().toString());
        // A price before the sale is visible only for a discounted product; the unpacked product
        // below shows the other case.
        assertEquals(View.VISIBLE, a.priceBeforeSale.getVisibility());
        assertEquals("6990 Kč", a.priceBeforeSale.getText().toString());
        assertEquals("Skladem 5+ ks", a.availability.getText().toString());
        // Availability colour is compared as a resolved colour value, so it follows the resource,
        // not a fixed number.
        assertEquals(ContextCompat.getColor(a, R.color.availablity_green), a.availability.getCurrentTextColor());
        assertEquals("Záruka 24 měsíců, servis: Lumen servis", a.warranty.getText().toString());
        assertEquals(View.GONE, a.conditionInfo.getVisibility());
        assertEquals(View.VISIBLE, a.discount.getVisibility());
        assertEquals(2, a.imagesPager.getAdapter().getCount());
        // Spec rows are added after loading, so the test waits for all three before reading the
        // first.
        TestStub.await(() -> a.items.getChildCount() == 3);
        assertEquals("Displej: 6,5\" AMOLED", ((TextView) a.items.getChildAt(0)).getText().toString());
        assertEquals(2, a.relatedProductsRecyclerView.getAdapter().getItemCount());
        // The rating bar shows the score divided by 20: 83.2 / 20 = 4.16 stars, within 0.001.
        assertEquals(83.2f / 20, a.ratingBar.getRating(), 0.001);
        assertEquals("131 hodnocení, 1 recenzí", a.ratingDescription.getText().toString());
        a.ratingLayout.performClick();
        Intent ratings = TestStub.awaitStarted(a);
        assertEquals("cz.dranetro.app.activities.RatingCommentActivity_", ratings.getComponent().getClassName());
        // The rating screen gets the whole loaded product as a serializable extra, equal to the
        // activity's own product.
        assertEquals(a.product, ratings.getSerializableExtra("product"));
        // Related products are checked twice: the adapter count right away, and laid-out child
        // views after waiting.
        TestStub.await(() -> a.relatedProductsRecyclerView.getChildCount() == 2);
        assertEquals("Pouzdro na Lumen A5", ((TextView) a.relatedProductsRecyclerView.getChildAt(0)).getText().toString());
        a.relatedProductsRecyclerView.getChildAt(0).performClick();
        assertEquals("p-1005", TestStub.awaitStarted(a).getStringExtra("productId"));

        // A second product opened in the same test shows the condition note and hides the old
        // price.
        ProductDetailActivity_ unpacked = open("p-1006").get();
        assertEquals(View.VISIBLE, unpacked.conditionInfo.getVisibility());
        assertEquals("Rozbalené zboží, plná záruka", unpacked.conditionInfo.getText().toString());
        assertEquals(View.GONE, unpacked.priceBeforeSale.getVisibility());
    }

    /** Description, web and the gallery, whose chosen page comes back to the detail's pager. */
    @Test
    public void descriptionWebAndGallery() {
        ActivityController<ProductDetailActivity_> controller = open("p-1001");
        ProductDetailActivity_ a = controller.get();
        a.findViewById(R.id.description).performClick();
        Intent desc = TestStub.awaitStarted(a);
        assertEquals(ProductDescActivity_.class.getName(), desc.getComponent().getClassName());
        ProductDescActivity_ d = Robolectric.buildActivity(ProductDescActivity_.class, desc).setup().get();
        // The description arrives after loading; its text must keep the words of the source HTML
        // but not its tags.
        TestStub.await(() -> d.descView.getText().length() > 0);
        assertTrue(d.descView.getText().toString().contains("Lehký notebook s 14\" IPS displejem"));
        assertFalse(d.descView.getText().toString().contains("<b>"));

        a.findViewById(R.id.web).performClick();
        Intent web = TestStub.awaitStarted(a);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web button opens a view intent on the stub's base URL followed by the product path.
        assertEquals(server.baseUrl() + "p/p-1001", web.getDataString());

        a.imagesPager.setCurrentItem(1);
        // The pager creates its page views later, so the test waits for both before clicking the
        // second.
        TestStub.await(() -> a.imagesPager.getChildCount() == 2);
        a.imagesPager.getChildAt(1).performClick();
        Intent gallery = TestStub.awaitStarted(a);
        assertEquals(ProductGalleryActivity_.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets the chosen page index and the list of large image URLs in order.
        assertEquals(1, gallery.getIntExtra("selectedImage", -1));
        assertEquals(Arrays.asList(server.baseUrl() + "img/products/p-1001-1-big.jpg",
                server.baseUrl() + "img/products/p-1001-2-big.jpg"), gallery.getStringArrayListExtra("items"));
        // The detail is paused and stopped as if covered by the gallery, and then the gallery is
        // built from the intent.
        controller.pause().stop();
        ProductGalleryActivity_ g = Robolectric.buildActivity(ProductGalleryActivity_.class, gallery).setup().get();
        assertEquals(1, g.pager.getCurrentItem());
        // The first page's image must have a drawable before the selection changes, so loading has
        // finished.
        TestStub.await(() -> ((ImageView) g.pager.getChildAt(0)).getDrawable() != null);
        g.pager.setCurrentItem(0);
        // Changing the gallery page must move the detail's pager to the same page.
        TestStub.await(() -> a.imagesPager.getCurrentItem() == 0);
        g.findViewById(R.id.closeButton).performClick();
        assertTrue(g.isFinishing());
    }

    /** Logged out the favourite asks for login; logged in it turns over through the backend. */
    @Test
    public void favouriteTogglesThroughTheBackend() {
        // Logged out, the favourite button starts the login activity instead of changing anything.
        ProductDetailActivity_ loggedOut = open("p-1002").get();
        loggedOut.btnFav.performClick();
        assertEquals("cz.dranetro.app.activities.LoginActivity_", TestStub.awaitStarted(loggedOut).getComponent().getClassName());

        TestStub.login(context, "jan.novak@example.com", "heslo123");
        ProductDetailActivity_ a = open("p-1002").get();
        // The starting favourite state is read from the product, so the test works whichever way
        // the stub holds it.
        boolean before = a.product.isFavorite();
        assertEquals(before, a.btnFav.isSelected());
        a.btnFav.performClick();
        TestStub.await(() -> a.btnFav.isSelected() != before);
        // The button's text switches to the string for the new state: the favourite string when it
        // was off before, the add string when it was on.
        assertEquals(context.getString(before ? R.string.product_add_favorite : R.string.product_favorite), a.btnFav.getText().toString());
        assertEquals(!before, client().getProductDetail(new ProductDetailRequest("p-1002")).getResult().getProduct().isFavorite());
        // The second click must bring the backend's flag back to its starting value.
        a.btnFav.performClick();
        TestStub.await(() -> a.btnFav.isSelected() == before);
        assertEquals(before, client().getProductDetail(new ProductDetailRequest("p-1002")).getResult().getProduct().isFavorite());
    }

    /** The spinner lists the user's lists; a new list is created with the product, a chosen one gets it. */
    @Test
    public void addToProductLists() {
        TestStub.login(context, "jan.novak@example.com", "heslo123");
        ProductDetailActivity_ a = open("p-1007").get();
        // The lists area appears only once the user's lists have loaded.
        TestStub.await(() -> a.listsLayout.getVisibility() == View.VISIBLE);
        int lists = lists().size();
        // The spinner holds the user's lists plus two extra rows. The last, at index lists + 1,
        // starts creating a new list. Position 0 is the one it returns to after adding.
        assertEquals(lists + 2, a.listsSpinner.getAdapter().getCount());

        a.listsSpinner.setSelection(lists + 1);
        TestStub.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The nanosecond suffix keeps the title unique, because find() takes the first list with a
        // matching title.
        String title = "Dárky " + System.nanoTime();
        ((EditText) shadowOf(dialog).getView()).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new list adds one spinner row, so the count goes from lists + 2 to lists + 3.
        TestStub.await(() -> a.listsSpinner.getAdapter().getCount() == lists + 3);
        assertEquals(context.getString(R.string.product_list_created, title), a.snackbar.getText().toString());
        ProductList created = find(title);
        // The new list is created already holding this product.
        assertEquals(1, created.getProductsCount());

        // The created list is chosen by its position in the screen's listRows, matched by type and
        // by its text equal to the title.
        a.listsSpinner.setSelection(a.listRows.indexOf(a.listRows.stream()
                .filter(r -> r instanceof ProductList && title.equals(r.toString())).findFirst().get()));
        TestStub.await(() -> context.getString(R.string.product_added_to_list, title).equals(a.snackbar.getText().toString()));
        // Adding the product to its own list again raises the count from 1 to 2, so a repeat
        // counts again rather than being ignored.
        assertEquals(2, find(title).getProductsCount());
        assertEquals(0, a.listsSpinner.getSelectedItemPosition());
    }

    private ArrayList<ProductList> lists() {
        return client().getAllProductLists(new ProductListsRequest(0, 100)).getResult().getProductLists();
    }

    private ProductList find(String title) {
        // Throws if no list has the title, which would mean creation never reached the backend.
        return lists().stream().filter(l -> title.equals(l.getTitle())).findFirst().get();
    }

    /** Add to cart updates the cart, badge and snackbar; the instant discount's yes adds its code. */
    @Test
    public void addToCartThenInstantDiscount() {
        TestStub.login(context, "eva.svobodova@example.com", "tajne456");
        ProductDetailActivity_ a = open("p-1004").get();
        // One click both adds to the cart and brings up the instant-discount popup, which is the
        // signal to continue.
        a.cartButton.performClick();
        TestStub.await(() -> a.discountPopup.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.product_added_to_cart), a.snackbar.getText().toString());
        ToolbarCartView badge = (ToolbarCartView) a.findViewById(R.id.toolbarCartView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The toolbar badge shows 1 and the backend cart holds exactly one of this product; this
        // relies on the user's cart not already holding it.
        assertEquals("1", badge.counterView.getText().toString());
        assertEquals(1, client().getCart(new cz.dranetro.app.model.request.CartRequest()).getResult().getItemsCount("p-1004"));
        // The popup's message names the discount code being offered.
        assertTrue(((TextView) a.discountPopup.findViewById(R.id.message)).getText().toString().contains("LUMEN500"));

        a.discountPopup.findViewById(R.id.yes).performClick();
        // The yes button's effect is checked in the session's cached cart, which must hold the
        // product's instant discount.
        TestStub.await(() -> {
            Cart cart = SessionManager.getCache(context).getCart();
            return cart != null && cart.contains(a.product.getInstantDiscount());
        });
        assertEquals(View.GONE, a.discountPopup.getVisibility());
        // the screen hears of the discount after the cache holds it
        TestStub.await(() -> context.getString(R.string.product_discount_added, "LUMEN500").equals(a.snackbar.getText().toString()));
    }
}
