/*
 * Shows the signed-in user's orders as a tabbed pager with one page per OrderType. The activity
 * builds the pager, opens login once when nobody is signed in, and formats order rows. Each
 * OrdersFragment keeps its own orders and pages them in, calling back into the activity for row
 * text, the client and the session. A page is fetched on a plain thread and shown on the UI
 * thread. The loading, loaded and more flags decide when the next fetch may start.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.OrderType;
import cz.dranetro.app.model.PersonalOrder;
import cz.dranetro.app.model.request.PersonalOrdersRequest;
import cz.dranetro.app.model.response.PersonalOrdersResponse;
import cz.dranetro.app.utils.ValueChecks;
import cz.dranetro.app.views.EmptyView;

/**
 * The signed-in user's orders: one tab per {@link OrderType}, each a list of that type's orders that
 * loads its next page when scrolled to the end; an order opens its detail. Logged out, the screen
 * asks for login.
 */
public class MyOrdersActivity extends MiActivity {

    /**
     * Titles are indexed by tab position, and the pager makes one page per OrderType value, so
     * this array needs as many entries, in the same order as those values.
     */
    private static final int[] TITLES = {R.string.orders_in_progress, R.string.orders_closed, R.string.orders_canceled};

    protected TabLayout tabLayout;
    protected ViewPager pager;

    /**
     * Set on the first push to login, so that coming back here still logged out, for example after
     * backing out of login, does not open it again.
     */
    private boolean loginAsked;

    @Override
    protected void setupViews() {
        super.setupViews();
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Tab i shows the orders of OrderType.values()[i].
                return OrdersFragment.of(OrderType.values()[position]);
            }

            @Override
            public int getCount() {
                return OrderType.values().length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!sessionManager.isLoggedIn() && !loginAsked) {
            loginAsked = true;
            startActivity(new Intent(this, LoginActivity_.class));
        }
    }

    /** The row of an order in the lists. */
    String orderRow(PersonalOrder order) {
        // A row holds the order number, a medium-style local date, the rounded price and the
        // order's state message, filled into the orders_row string.
        return getString(R.string.orders_row, order.getOrderNumber(), date(order),
                ValueChecks.roundPrice(order.getPrice()), order.getOrderStateMessage());
    }

    static String date(PersonalOrder order) {
        // getOrderDate is treated as milliseconds since the epoch, the unit new Date(long) takes.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(order.getOrderDate()));
    }

    /**
     * The orders of one type (argument "orderType", the ordinal), a page at a time. It loads when
     * started while signed in and nothing is loaded yet, and at the end of the list while the last
     * page brought orders.
     */
    public static class OrdersFragment extends Fragment {

        /**
         * The orders outlive the view: show fills them, and onCreateView reads them to rebuild the
         * rows, so list position i is orders.get(i) for item clicks.
         */
        final List<PersonalOrder> orders = new ArrayList<>();
        ListView list;
        EmptyView emptyView;
        private ArrayAdapter<String> adapter;
        private boolean loading;
        /**
         * Stays false until the first page arrives; until then no empty view is set, so the empty
         * message cannot show before anything has loaded.
         */
        private boolean loaded;
        /**
         * Turns false once a page comes back without items, and from then on load does nothing.
         */
        private boolean more = true;

        static OrdersFragment of(OrderType type) {
            OrdersFragment f = new OrdersFragment();
            Bundle args = new Bundle();
            // Only the ordinal is stored, so type reads it back as a position in
            // OrderType.values().
            args.putInt("orderType", type.ordinal());
            f.setArguments(args);
            return f;
        }

        OrderType type() {
            return OrderType.values()[getArguments().getInt("orderType")];
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.personal_orders_page, container, false);
            list = view.findViewById(R.id.ordersList);
            emptyView = view.findViewById(R.id.ordersEmpty);
            // Each view gets a new adapter, and the rows of orders already held are added again,
            // so a recreated view keeps the pages fetched before.
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
            for (PersonalOrder o : orders)
                adapter.add(((MyOrdersActivity) getActivity()).orderRow(o));
            list.setAdapter(adapter);
            if (loaded)
                list.setEmptyView(emptyView);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    OrderDetailActivity_.intentBuilder(OrdersFragment.this).withOrder(orders.get(position)).start();
                }
            });
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView v, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView v, int first, int visible, int total) {
                    // Loads when the last row is visible. onScroll fires often, but load's loading
                    // flag limits it to one request at a time. total > 0 keeps a list with no rows
                    // from asking.
                    if (loaded && total > 0 && first + visible >= total)
                        load();
                }
            });
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The first load waits for a start while signed in, so a fragment started before login
            // gets its first page on a later onStart.
            if (!loaded && ((MyOrdersActivity) getActivity()).sessionManager.isLoggedIn())
                load();
        }

        /** Loads the next page in the background, unless loading or the last page was empty. */
        void load() {
            if (loading || !more)
                return;
            loading = true;
            // The activity is captured before the thread starts, because getActivity returns null
            // once the fragment is detached.
            final MyOrdersActivity activity = (MyOrdersActivity) getActivity();
            // orders.size() goes into the request with the type: 0 for the first page, then
            // growing by each page that show appends.
            final PersonalOrdersRequest request = new PersonalOrdersRequest(orders.size(), type());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final PersonalOrdersResponse response = activity.activityComponent.getMiClient().getPersonalOrders(request);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // show changes the adapter and the list, so it runs on the UI
                                // thread.
                                show(activity, response.getResult().getOrders());
                            }
                        });
                    } catch (Exception e) {
                        // The flag is reset so a later scroll or start can try again after a
                        // failure.
                        loading = false;
                        activity.handleException(e);
                    }
                }
            }).start();
        }

        private void show(MyOrdersActivity activity, List<PersonalOrder> page) {
            loading = false;
            loaded = true;
            // When ValueChecks.hasItems is false for the page, more turns false, nothing is added,
            // and load will not fetch again.
            more = ValueChecks.hasItems(page);
            if (more) {
                orders.addAll(page);
                // adapter and list are null until onCreateView runs. The orders are still kept and
                // become rows when the view is made.
                if (adapter != null)
                    for (PersonalOrder o : page)
                        adapter.add(activity.orderRow(o));
            }
            if (list != null)
                list.setEmptyView(emptyView);
        }
    }
}
