/*
 * Builds a read-only view of one PersonalOrder. afterViews inflates the content into contentFrame
 * and joins the order's fields into one text, one field per line. It then adds one tappable row
 * per product, and a tap opens that product's detail. The order is already in its field when the
 * screen starts, so onStartDeferred has nothing to fetch.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Company;
import cz.dranetro.app.model.PersonalOrder;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.utils.ValueChecks;

/**
 * One order (extra "order"): its number, date, state, price, delivery and payment, the customer or
 * the company, and its products, each opening its detail.
 */
public class OrderDetailActivity extends MiActivity {

    /**
     * afterViews reads this without a null check, so it must be set before afterViews runs.
     */
    protected PersonalOrder order;

    TextView detailText;
    LinearLayout productRows;

    /**
     * Runs after the layout is set: shows the order.
     */
    protected void afterViews() {
        setupViews();
        // With attachToRoot true, order_detail_content goes straight into contentFrame, which is
        // why both views are then looked up through contentFrame.
        getLayoutInflater().inflate(R.layout.order_detail_content, contentFrame, true);
        detailText = contentFrame.findViewById(R.id.orderDetailText);
        productRows = contentFrame.findViewById(R.id.orderDetailProducts);
        setTitle(getString(R.string.order_detail_title, order.getOrderNumber()));

        StringBuilder sb = new StringBuilder();
        // Only the first field is a plain append; every later field goes through
        // appendWithSeparator with a newline.
        sb.append(getString(R.string.order_number, order.getOrderNumber()));
        ValueChecks.appendWithSeparator(sb, getString(R.string.order_date, MyOrdersActivity.date(order)), "\n");
        ValueChecks.appendWithSeparator(sb, getString(R.string.order_state, order.getOrderStateMessage()), "\n");
        ValueChecks.appendWithSeparator(sb, getString(R.string.order_price, ValueChecks.roundPrice(order.getPrice())), "\n");
        ValueChecks.appendWithSeparator(sb, getString(R.string.order_transport, order.getTransportName()), "\n");
        ValueChecks.appendWithSeparator(sb, getString(R.string.order_pay, order.getPayName()), "\n");
        // A company order shows the company's name, ICO and DIC, with "-" for a null DIC; any
        // other order shows the person's name, email and phone.
        if (order.isCompany()) {
            Company c = order.getCompany();
            ValueChecks.appendWithSeparator(sb, getString(R.string.order_company, c.getName(), c.getIco(), c.getDic() != null ? c.getDic() : "-"), "\n");
        } else {
            ValueChecks.appendWithSeparator(sb, getString(R.string.order_customer, order.getFirstName(),
                    order.getLastName(), order.getEmail(), order.getTelephone()), "\n");
        }
        detailText.setText(sb);

        // A null product list leaves the container empty; each row is inflated with attachToRoot
        // false and then added once by addView.
        if (order.getProducts() != null)
            for (final Product p : order.getProducts()) {
                TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, productRows, false);
                row.setText(getString(R.string.order_product_row, p.getName(), p.getCount(), p.getRoundedPrice()));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click sends both the id and the whole product, so the detail screen
                        // can draw the product at once and reload it by id.
                        startActivity(new Intent(OrderDetailActivity.this, ProductDetailActivity_.class)
                                .putExtra("productId", p.getId()).putExtra("product", p));
                    }
                });
                productRows.addView(row);
            }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartDeferred();
    }

    /**
     * Nothing to load: the order comes with the intent.
     */
    public void onStartDeferred() {
    }
}
