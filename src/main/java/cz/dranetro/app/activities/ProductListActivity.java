/*
 * Shows one product list and lets the user edit it in place. onStart calls load, which fetches the
 * list on a background thread and hands the response to show on the UI thread; show keeps the list
 * in productList and its holders in items, then rebuilds the header text and one row per holder.
 * Every edit in a row (quantity, commentary, removal) changes the holder or items directly and
 * calls save, which sends productList with all of items and then calls load again. The screen
 * therefore only shows an edit once the server's copy has been reloaded.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.ProductList;
import cz.dranetro.app.model.ProductListItemHolder;
import cz.dranetro.app.model.request.ProductListRequest;
import cz.dranetro.app.model.request.UpdateProductListRequest;
import cz.dranetro.app.model.response.ProductListResponse;
import cz.dranetro.app.utils.ValueChecks;

/**
 * One product list (extra "id"): its commentary, visibility, totals and share URL, and its items
 * (product, quantity, commentary). Changing a quantity or a commentary or removing an item saves the
 * list; a product opens its detail.
 */
public class ProductListActivity extends MiActivity {

    /** The list's id. */
    protected String listId;

    /**
     * The list from the last load; save sends it back unchanged together with items.
     */
    ProductList productList;
    /**
     * The holders shown, in row order; row buttons change them before save sends the whole
     * collection.
     */
    final ArrayList<ProductListItemHolder> items = new ArrayList<>();
    TextView header;
    LinearLayout itemRows;

    @Override
    protected void setupViews() {
        super.setupViews();
        getLayoutInflater().inflate(R.layout.product_list_content, contentFrame, true);
        header = contentFrame.findViewById(R.id.listHeader);
        itemRows = contentFrame.findViewById(R.id.listItems);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from a product detail shows the list as the server has
        // it now.
        load();
    }

    /** Loads the list in the background and shows it. */
    void load() {
        loadingView.show();
        // The network call runs off the UI thread; only show touches views, through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ProductListResponse response = activityComponent.getMiClient().getProductList(new ProductListRequest(listId));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(response.getResult());
                        }
                    });
                } catch (Exception e) {
                    // Reached on the background thread; if it fails, show is never called.
                    handleException(e);
                }
            }
        }).start();
    }

    private void show(ProductListResponse.ProductListResponseGeneric result) {
        loadingView.hide();
        productList = result.getProductList();
        // Cleared before refilling so a reload replaces the items rather than appending to them;
        // null holders leave the list empty.
        items.clear();
        if (result.getProductHolders() != null)
            items.addAll(result.getProductHolders());
        setTitle(productList.getTitle());
        // The labels are indexed in step with ProductListsActivity.VISIBILITIES, e.g. a visibility
        // equal to VISIBILITIES[2] shows label 2; a visibility matching none adds no line.
        String[] visibilities = getResources().getStringArray(R.array.product_list_visibilities);
        StringBuilder sb = new StringBuilder();
        // The header is built line by line, joined with newlines: commentary, visibility label,
        // count and rounded total, share URL.
        ValueChecks.appendWithSeparator(sb, productList.getCommentary(), "\n");
        for (int i = 0; i < ProductListsActivity.VISIBILITIES.length; i++)
            if (ProductListsActivity.VISIBILITIES[i].equals(productList.getVisibility()))
                ValueChecks.appendWithSeparator(sb, visibilities[i], "\n");
        ValueChecks.appendWithSeparator(sb, getString(R.string.product_list_summary, productList.getProductsCount(),
                ValueChecks.roundPrice(productList.getTotalPrice())), "\n");
        ValueChecks.appendWithSeparator(sb, productList.getShareUrl(), "\n");
        header.setText(sb);
        // Old rows are dropped so each load draws exactly one row per holder.
        itemRows.removeAllViews();
        for (ProductListItemHolder item : items)
            itemRows.addView(row(item));
    }

    private View row(final ProductListItemHolder item) {
        View row = getLayoutInflater().inflate(R.layout.product_list_item, itemRows, false);
        final Product product = item.getProduct();
        TextView name = row.findViewById(R.id.itemProduct);
        name.setText(getString(R.string.home_product, product.getName(), product.getRoundedPrice()));
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductListActivity.this, ProductDetailActivity_.class)
                        .putExtra("productId", product.getId()).putExtra("product", product));
            }
        });
        ((TextView) row.findViewById(R.id.itemQuantity)).setText(String.valueOf(item.getQuantity()));
        // Disabled at quantity 1, so this button cannot take a quantity below 1; with quantity 2
        // it is enabled and leads to 1.
        row.findViewById(R.id.itemLess).setEnabled(item.getQuantity() > 1);
        row.findViewById(R.id.itemLess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the holder changes here; the quantity shown stays the same until save's
                // reload rebuilds the row.
                item.setQuantity(item.getQuantity() - 1);
                save();
            }
        });
        row.findViewById(R.id.itemMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setQuantity(item.getQuantity() + 1);
                save();
            }
        });
        row.findViewById(R.id.itemRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays on screen until the reload after save rebuilds all rows without
                // it.
                items.remove(item);
                save();
            }
        });
        final EditText commentary = row.findViewById(R.id.itemCommentary);
        commentary.setText(item.getCommentary());
        commentary.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor's default action still run after the commentary
                // is saved.
                saveCommentary(item, commentary);
                return false;
            }
        });
        commentary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saves when the field loses focus, so leaving a field without pressing the action
                // key still keeps the text.
                if (!hasFocus)
                    saveCommentary(item, commentary);
            }
        });
        return row;
    }

    private void saveCommentary(ProductListItemHolder item, EditText input) {
        // The text is trimmed and a null commentary counts as empty, so a field left empty over a
        // null commentary sends nothing; only a real change calls save, which keeps repeated focus
        // changes from sending requests.
        String text = input.getText().toString().trim();
        String old = item.getCommentary() == null ? "" : item.getCommentary();
        if (!text.equals(old)) {
            item.setCommentary(text);
            save();
        }
    }

    /** Sends the list with all its items in the background, then shows it as saved. */
    void save() {
        loadingView.show();
        // Built on the UI thread before the thread starts, from productList and items as they are
        // at the moment of the edit.
        final UpdateProductListRequest request = new UpdateProductListRequest(productList, items);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    activityComponent.getMiClient().updateProductList(request);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloads after a successful update so the screen shows the server's
                            // totals and items.
                            load();
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }).start();
    }
}
