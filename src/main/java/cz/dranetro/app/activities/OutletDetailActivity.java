/*
 * Shows one Outlet. setupViews inflates outlet_detail into contentFrame and keeps its five
 * TextViews. On every start, onStartDeferred copies the outlet's fields into them, with both
 * coordinates formatted into one string.
 */
package cz.dranetro.app.activities;

import android.widget.TextView;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Outlet;

/**
 * One shop (extra "outlet"): its name, address, opening hours, phone and position.
 */
public class OutletDetailActivity extends MiActivity {

    protected Outlet outlet;

    TextView name;
    TextView address;
    TextView openingHours;
    TextView phone;
    TextView position;

    @Override
    protected void setupViews() {
        super.setupViews();
        getLayoutInflater().inflate(R.layout.outlet_detail, contentFrame, true);
        name = contentFrame.findViewById(R.id.outletName);
        address = contentFrame.findViewById(R.id.outletAddress);
        openingHours = contentFrame.findViewById(R.id.outletOpeningHours);
        phone = contentFrame.findViewById(R.id.outletPhone);
        position = contentFrame.findViewById(R.id.outletPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartDeferred();
    }

    /**
     * Shows the shop the intent carries.
     */
    public void onStartDeferred() {
        // With no outlet, the views and the title keep what they already show.
        if (outlet == null)
            return;
        setTitle(outlet.getName());
        name.setText(outlet.getName());
        address.setText(outlet.getAddress());
        openingHours.setText(outlet.getOpeningHours());
        phone.setText(outlet.getPhone());
        // The coordinates go to outlet_position as two format arguments, latitude first.
        position.setText(getString(R.string.outlet_position, outlet.getLatitude(), outlet.getLongitude()));
    }
}
