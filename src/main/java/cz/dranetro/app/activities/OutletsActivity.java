/*
 * Lists all shops. setupViews puts a ListView into contentFrame, and each start fetches the
 * outlets on a BackgroundExecutor thread. The answer is handed back to the UI thread to fill the
 * list, and a tap opens OutletDetailActivity with that outlet. Rows wrap the outlets, so
 * ArrayAdapter shows them through toString while the tap can still reach the Outlet.
 */
package cz.dranetro.app.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Outlet;
import cz.dranetro.app.model.request.OutletsRequest;
import cz.dranetro.app.model.response.OutletsResponse;

/**
 * The shops: a list of their names and addresses; a shop opens its detail.
 */
public class OutletsActivity extends MiActivity {

    ListView list;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(R.string.outlets_title);
        list = new ListView(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds Row objects, so the item is cast back to Row to reach its
                // outlet.
                Outlet outlet = ((Row) parent.getItemAtPosition(position)).outlet;
                OutletDetailActivity_.intentBuilder(OutletsActivity.this).withOutlet(outlet).start();
            }
        });
        contentFrame.addView(list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartDeferred();
    }

    /**
     * Loads the shops in the background and lists them.
     */
    public void onStartDeferred() {
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final OutletsResponse response = activityComponent.getMiClient().getOutlets(new OutletsRequest());
                    // Only the list update is posted with runOnUiThread, because views may be
                    // changed only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(response.getResult().getOutlets());
                        }
                    });
                } catch (Exception e) {
                    // When the call fails, show is not called, and the list keeps its previous
                    // adapter.
                    handleException(e);
                }
            }
        });
    }

    private void show(List<Outlet> outlets) {
        loadingView.hide();
        // A null list gives an empty adapter, so the loading view still hides and any old rows are
        // cleared.
        List<Row> rows = new ArrayList<>();
        if (outlets != null)
            for (Outlet o : outlets)
                rows.add(new Row(o));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** A list row: the shop's name and address. */
    static class Row {
        final Outlet outlet;

        Row(Outlet outlet) {
            this.outlet = outlet;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows this text: the name, with the address on a second line.
            return outlet.getName() + "\n" + outlet.getAddress();
        }
    }
}
