/*
 * Shows a product's HTML description. Each start shows the loading view and fetches the
 * description for productId. The text is posted as a ProductDescriptionEvent, and
 * onDescriptionEvent then hides the loading view and renders the HTML into descView.
 */
package cz.dranetro.app.activities;

import android.text.Html;
import android.widget.TextView;

import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.events.ProductDescriptionEvent;
import cz.dranetro.app.model.request.ProductDescRequest;
import cz.dranetro.app.services.CartService;

/**
 * A product's description: the HTML text of the extra "productId"'s product.
 */
public class ProductDescActivity extends MiActivity {

    protected CartService cartService;
    protected String productId;

    TextView descView;

    /**
     * Runs once the views are bound.
     */
    protected void afterViews() {
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartDeferred();
    }

    /**
     * Loads the description each time the screen starts. The screen goes on the bus first, so that
     * the answer can't come before it listens.
     */
    public void onStartDeferred() {
        super.onResumeDeferred();
        loadingView.show();
        loadInBackground();
    }

    /**
     * In the background: the description, posted as {@link ProductDescriptionEvent}.
     */
    public void loadInBackground() {
        try {
            // The response's getResult is the description text; a failure in either the fetch or
            // the post goes to handleException.
            String description = activityComponent.getMiClient().getProductDesc(new ProductDescRequest(productId)).getResult();
            activityComponent.getBus().post(new ProductDescriptionEvent(description));
        } catch (Exception e) {
            handleException(e);
        }
    }

    public void onDescriptionEvent(ProductDescriptionEvent event) {
        loadingView.hide();
        // Html.fromHtml turns the markup into styled text, so tags show as formatting rather than
        // as literal characters.
        descView.setText(Html.fromHtml(event.getDescription()));
    }
}
