/*
 * Every cart change goes through change(): it shows the loading view, runs a Change on
 * BackgroundExecutor, stores the returned Cart in the volatile cart field and calls showContent,
 * which redraws the summary, the buttons and the rows. CartAdapter reads its rows from cart on
 * every call, so replacing cart and notifying is all a refresh needs. Row buttons call changeCount
 * and remove, the discount and clear buttons call addDiscount and clearCart, and each resume
 * reloads the cart from the service. cart is written on the background thread and read by the
 * views, which is why it is volatile.
 */
package cz.dranetro.app.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Cart;
import cz.dranetro.app.model.CartProduct;
import cz.dranetro.app.services.CartService;
import cz.dranetro.app.services.CartService_;
import cz.dranetro.app.utils.ValueChecks;

/**
 * The cart: its rows (products with their counts, discount rows), the item count and price; a count
 * is changed or a row removed through the cart service, a discount code added or removed, the cart
 * cleared, and the order started.
 */
public class CartActivity extends MiActivity {

    protected CartService cartService;

    ListView list;
    TextView summary;
    EditText discountCode;
    Button orderButton;
    Button clearButton;
    final CartAdapter adapter = new CartAdapter();
    /** The cart shown; null until loaded. */
    volatile Cart cart;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(R.string.cart_title);
        // Assigned before any Change can run, since every Change calls the service.
        cartService = CartService_.getInstance_(this);
        getLayoutInflater().inflate(R.layout.cart_content, contentFrame, true);
        list = contentFrame.findViewById(R.id.cartList);
        summary = contentFrame.findViewById(R.id.cartSummary);
        discountCode = contentFrame.findViewById(R.id.cartDiscountCode);
        orderButton = contentFrame.findViewById(R.id.cartOrder);
        clearButton = contentFrame.findViewById(R.id.cartClear);
        list.setAdapter(adapter);
        contentFrame.findViewById(R.id.cartAddDiscount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDiscount(discountCode.getText().toString().trim());
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(new Change() {
                    @Override
                    public Cart run() throws Exception {
                        return cartService.clearCart();
                    }
                });
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActivity_.intent(CartActivity.this).start();
            }
        });
        // With cart still null this shows the empty summary and disables order and clear until the
        // first load.
        showContent();
    }

    @Override
    public void onResumeDeferred() {
        super.onResumeDeferred();
        // Reloads on every resume, so the cart is current again after coming back from another
        // screen, e.g. the order.
        change(new Change() {
            @Override
            public Cart run() throws Exception {
                return cartService.loadCart();
            }
        });
    }

    public void showLoading() {
        loadingView.show();
    }

    public void hideLoading() {
        loadingView.hide();
    }

    /**
     * Shows the loaded cart: its rows and totals, and the actions it allows.
     */
    public void showContent() {
        loadingView.hide();
        // An item count of 3 shows the summary with 3 and the rounded items price; a count of 0 or
        // no cart shows the empty text.
        boolean hasItems = cart != null && cart.getItemsCount() > 0;
        summary.setText(hasItems ? getString(R.string.cart_summary, cart.getItemsCount(),
                ValueChecks.roundPrice(String.valueOf(cart.getItemsPrice()))) : getString(R.string.cart_empty));
        orderButton.setEnabled(hasItems);
        // Clear depends on there being any rows, order on a positive item count; the two tests are
        // separate.
        clearButton.setEnabled(cart != null && ValueChecks.isNotEmpty(cart.getProducts()));
        adapter.notifyDataSetChanged();
        updateCartView();
    }

    void changeCount(final CartProduct row, final int count) {
        // The row's count changes in the local cart first and the whole cart is sent with it; if
        // the request fails, change reloads the cart, which replaces this local edit.
        row.setCount(count);
        change(new Change() {
            @Override
            public Cart run() throws Exception {
                return cartService.updateCart(cart);
            }
        });
    }

    void remove(final CartProduct row) {
        change(new Change() {
            @Override
            public Cart run() throws Exception {
                // A discount row is removed by its discount through the service; a product row is
                // taken out of the local list and the whole cart sent.
                if (row.getDiscount() != null)
                    return cartService.removeDiscount(row.getDiscount());
                cart.getProducts().remove(row);
                return cartService.updateCart(cart);
            }
        });
    }

    void addDiscount(final String code) {
        change(new Change() {
            @Override
            public Cart run() throws Exception {
                Cart changed = cartService.addDiscount(code);
                // The code input is cleared only after addDiscount returned without an exception,
                // and on the UI thread because this Change runs in the background.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        discountCode.setText("");
                    }
                });
                return changed;
            }
        });
    }

    /**
     * Runs a change of the cart in the background and shows the resulting cart; on failure shows
     * the error and the cart as it is then.
     */
    private void change(final Change change) {
        showLoading();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cart is replaced here only when the Change succeeds.
                    cart = change.run();
                } catch (Exception e) {
                    handleException(e);
                    try {
                        // After a failure the cart is read again from the service so the screen
                        // shows its state, including undoing a count already set on a row; if this
                        // also fails, cart keeps its previous value.
                        cart = cartService.loadCart();
                    } catch (Exception ignored) {
                        // the error is shown already
                    }
                }
                // Called on both paths, so the loading view shown above is always hidden again.
                showContent();
            }
        });
    }

    /**
     * One cart operation, run by change on the background thread; it returns the cart as it is
     * afterwards.
     */
    interface Change {
        Cart run() throws Exception;
    }

    /** The cart's rows: text, count with minus and plus, remove. */
    class CartAdapter extends BaseAdapter {

        private ArrayList<CartProduct> rows() {
            // A null cart or product list gives an empty list, so the adapter shows zero rows
            // instead of failing.
            return cart == null || cart.getProducts() == null ? new ArrayList<CartProduct>() : cart.getProducts();
        }

        @Override
        public int getCount() {
            return rows().size();
        }

        @Override
        public CartProduct getItem(int position) {
            return rows().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as id; rows have no stable id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused view keeps its old listeners and visibility; all of them are set again
            // below, so nothing from the previous row remains.
            View v = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.cart_row, parent, false);
            final CartProduct row = getItem(position);
            // Discount rows show name, code and nominal value and hide the count controls; product
            // rows show name, unit price and total.
            boolean discount = row.getDiscount() != null;
            ((TextView) v.findViewById(R.id.cartRowText)).setText(discount
                    ? getString(R.string.cart_discount_row, row.getDiscount().getName(), row.getDiscount().getCode(),
                    ValueChecks.roundPrice(row.getDiscount().getNominalValue()))
                    : getString(R.string.cart_row, row.getProduct().getName(), row.getProduct().getRoundedPrice(),
                    ValueChecks.roundPrice(String.valueOf(row.getTotalPrice()))));
            ((TextView) v.findViewById(R.id.cartRowCount)).setText(String.valueOf(row.getCount()));
            for (int id : new int[]{R.id.cartRowMinus, R.id.cartRowCount, R.id.cartRowPlus})
                v.findViewById(id).setVisibility(discount ? View.GONE : View.VISIBLE);
            // Minus is off at count 1, so a count never goes below 1 this way; e.g. count 2
            // becomes 1 and minus is then disabled, leaving remove.
            v.findViewById(R.id.cartRowMinus).setEnabled(row.getCount() > 1);
            v.findViewById(R.id.cartRowMinus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCount(row, row.getCount() - 1);
                }
            });
            v.findViewById(R.id.cartRowPlus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCount(row, row.getCount() + 1);
                }
            });
            v.findViewById(R.id.cartRowRemove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(row);
                }
            });
            return v;
        }
    }
}
