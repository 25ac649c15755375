/*
 * Lists the signed-in user's product lists and lets the user create, open or delete them. onStart
 * either loads the lists or, once per activity instance, opens the login screen. load fetches up
 * to MAX_LISTS lists on a background thread, and show fills lists and builds one text row per list
 * in the same order, so a row's position indexes lists directly. Creating and deleting both go
 * through inBackground, which runs the server call off the UI thread and then reloads on success.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.ProductList;
import cz.dranetro.app.model.request.CreateProductListRequest;
import cz.dranetro.app.model.request.ProductListDeleteRequest;
import cz.dranetro.app.model.request.ProductListsRequest;
import cz.dranetro.app.model.response.ProductListsResponse;
import cz.dranetro.app.utils.ValueChecks;

/**
 * The signed-in user's product lists (title, count, total price): a list opens it, a long press
 * deletes it, and the form above makes a new one (title, commentary, visibility, discussable).
 */
public class ProductListsActivity extends MiActivity {

    /** The values of the visibility choice, in the order of its labels. */
    static final String[] VISIBILITIES = {ProductList.VISIBILITY_PRIVATE, ProductList.VISIBILITY_HIDDEN,
            ProductList.VISIBILITY_PUBLIC};
    /** The most lists asked for. */
    static final int MAX_LISTS = 100;

    EditText titleInput;
    EditText commentaryInput;
    Spinner visibilityInput;
    CheckBox discussableInput;
    ListView listsView;
    final List<ProductList> lists = new ArrayList<>();

    /**
     * Set once the login screen has been opened, so coming back without signing in leaves the
     * screen empty instead of opening login again.
     */
    private boolean loginAsked;

    @Override
    protected void setupViews() {
        super.setupViews();
        getLayoutInflater().inflate(R.layout.product_lists_content, contentFrame, true);
        titleInput = contentFrame.findViewById(R.id.listTitle);
        commentaryInput = contentFrame.findViewById(R.id.listCommentary);
        visibilityInput = contentFrame.findViewById(R.id.listVisibility);
        discussableInput = contentFrame.findViewById(R.id.listDiscussable);
        listsView = contentFrame.findViewById(R.id.productLists);
        contentFrame.findViewById(R.id.listCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
        listsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because show builds the rows from lists in the same order.
                ProductListActivity_.intentBuilder(ProductListsActivity.this).setListId(lists.get(position).getId()).start();
            }
        });
        listsView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(lists.get(position));
                // Returning true consumes the long press, so it does not also count as a click
                // that opens the list.
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sessionManager.isLoggedIn()) {
            load();
        } else if (!loginAsked) {
            loginAsked = true;
            startActivity(new Intent(this, LoginActivity_.class));
        }
    }

    /** Loads the lists in the background and shows them. */
    void load() {
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ProductListsResponse response = activityComponent.getMiClient()
                            .getAllProductLists(new ProductListsRequest(0, MAX_LISTS));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(response.getResult().getProductLists());
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }).start();
    }

    private void show(List<ProductList> loaded) {
        loadingView.hide();
        lists.clear();
        // A null result shows an empty list.
        if (loaded != null)
            lists.addAll(loaded);
        List<String> rows = new ArrayList<>();
        for (ProductList list : lists)
            rows.add(list.getTitle() + "\n" + getString(R.string.product_list_summary, list.getProductsCount(),
                    ValueChecks.roundPrice(list.getTotalPrice())));
        // A new adapter on each show replaces all rows with the freshly loaded ones.
        listsView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** Creates a list from the form; an empty title is refused. */
    void create() {
        // Trimmed first, so a title of only spaces counts as empty and is refused.
        String title = titleInput.getText().toString().trim();
        if (!ValueChecks.hasText(title)) {
            titleInput.setError(getString(R.string.product_list_title_required));
            return;
        }
        final ProductList list = new ProductList().setTitle(title)
                .setCommentary(commentaryInput.getText().toString().trim())
                .setVisibility(VISIBILITIES[visibilityInput.getSelectedItemPosition()])
                .setDiscussable(discussableInput.isChecked());
        inBackground(new Runnable() {
            @Override
            public void run() {
                activityComponent.getMiClient().createProductList(new CreateProductListRequest(list, null));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The form is cleared only after the server accepted the list. This
                        // runnable is posted before inBackground posts load, so the clearing runs
                        // first.
                        titleInput.setText("");
                        commentaryInput.setText("");
                        discussableInput.setChecked(false);
                        visibilityInput.setSelection(0);
                    }
                });
            }
        });
    }

    private void confirmDelete(final ProductList list) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.product_list_delete, list.getTitle()))
                .setPositiveButton(R.string.product_list_delete_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inBackground(new Runnable() {
                            @Override
                            public void run() {
                                // After the delete succeeds, inBackground reloads, which removes
                                // the list's row.
                                activityComponent.getMiClient().deleteProductList(new ProductListDeleteRequest(list.getId()));
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.product_list_delete_no, null)
                .show();
    }

    /** Runs a call in the background, then reloads the lists; a failure is shown. */
    private void inBackground(final Runnable call) {
        // The loading view stays up until show hides it after the reload; if the call throws, the
        // reload is skipped and handleException receives the error on the background thread.
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloads so the lists reflect the create or delete that just
                            // succeeded.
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
