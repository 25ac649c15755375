/*
 * Takes the cart through an order in pager steps and then sends it. setupViews builds every step
 * page up front and starts loading the cart and its delivery types. Each step's button checks the
 * choice, writes it into the shared Order, and posts NextPageEvent, whose handler moves reached
 * and the pager forward. Choosing a delivery rebuilds the step list, adding or dropping the post
 * office step, and reloads the pay types for that delivery. The summary is built from the fields
 * collected on the way, and send posts the Order and then clears the cart.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.events.NextPageEvent;
import cz.dranetro.app.model.Address;
import cz.dranetro.app.model.Cart;
import cz.dranetro.app.model.CartProduct;
import cz.dranetro.app.model.DeliveryType;
import cz.dranetro.app.model.Order;
import cz.dranetro.app.model.OrderStatus;
import cz.dranetro.app.model.PayType;
import cz.dranetro.app.model.SubDeliveryGroup;
import cz.dranetro.app.model.SubDeliveryType;
import cz.dranetro.app.model.UserData;
import cz.dranetro.app.model.request.DeliveryTypesRequest;
import cz.dranetro.app.model.request.PayTypesRequest;
import cz.dranetro.app.model.request.SendOrderRequest;
import cz.dranetro.app.services.CartService;
import cz.dranetro.app.services.CartService_;
import cz.dranetro.app.utils.ValueChecks;

/**
 * The order of the cart, in steps of the pager: delivery type (and its sub-delivery type where the
 * type has groups), pay type, post office (for the delivery that needs one), the customer's details,
 * and the summary that sends the order and shows its status. A step that is done posts
 * {@link NextPageEvent}; the pager only reaches the steps done so far.
 */
public class OrderActivity extends MiActivity {

    /** The delivery type that goes to a post office of the customer's choice. */
    static final String DELIVERY_POST_OFFICE = "NA_POSTU";
    /**
     * Request code for the post office search; onActivityResult reads the chosen id and name only
     * for this code.
     */
    static final int REQUEST_POST_OFFICE = 1;

    /**
     * Set in setupViews; loadCart and clearCart are called on background threads.
     */
    protected CartService cartService;

    TextView step;
    ViewPager pager;

    View deliveryPage;
    View payPage;
    View postOfficePage;
    View detailsPage;
    View summaryPage;
    ListView deliveryList;
    ListView subDeliveryList;
    ListView payList;
    TextView postOfficeText;
    TextView summaryText;
    Button sendButton;
    /** The required inputs of the details step, then the note. */
    EditText[] details;

    /** The steps of this order, in their order. */
    final List<View> steps = new ArrayList<>();
    /** Index of the last step reached. */
    int reached;
    /**
     * A single adapter instance: after reached or steps change, notifyDataSetChanged on it makes
     * the pager recount its pages.
     */
    final StepsAdapter stepsAdapter = new StepsAdapter();

    /**
     * The order being assembled. Each step sets its part, and send posts the whole object.
     */
    final Order order = new Order();
    Cart cart;
    /**
     * Each options list keeps the same order as its list rows, so a clicked position indexes
     * straight into it.
     */
    ArrayList<DeliveryType> deliveryTypes;
    ArrayList<SubDeliveryType> subDeliveryTypes;
    ArrayList<PayType> payTypes;
    DeliveryType deliveryType;
    SubDeliveryType subDeliveryType;
    PayType payType;
    String postOfficeName;
    /**
     * Null until send succeeds; once set, the send button closes the screen instead of sending
     * again.
     */
    OrderStatus status;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(R.string.order_title);
        cartService = CartService_.getInstance_(this);
        deliveryPage = page(R.layout.order_step_delivery, R.string.order_step_delivery);
        payPage = page(R.layout.order_step_pay, R.string.order_step_pay);
        postOfficePage = page(R.layout.order_step_post_office, R.string.order_step_post_office);
        detailsPage = page(R.layout.order_step_details, R.string.order_step_details);
        summaryPage = page(R.layout.order_step_summary, R.string.order_step_summary);
        deliveryList = deliveryPage.findViewById(R.id.orderDeliveryList);
        subDeliveryList = deliveryPage.findViewById(R.id.orderSubDeliveryList);
        payList = payPage.findViewById(R.id.orderPayList);
        postOfficeText = postOfficePage.findViewById(R.id.orderPostOffice);
        summaryText = summaryPage.findViewById(R.id.orderSummary);
        sendButton = summaryPage.findViewById(R.id.orderSend);
        // The order of these ids sets the indexes text(i) uses: 0 first name, 1 last name, 2
        // e-mail, 3 phone, 4 street, 5 city, 6 zip, 7 note. The note must stay last, because
        // detailsDone checks every input except the last.
        int[] inputs = {R.id.orderFirstName, R.id.orderLastName, R.id.orderEmail, R.id.orderPhone,
                R.id.orderStreet, R.id.orderCity, R.id.orderZip, R.id.orderNote};
        details = new EditText[inputs.length];
        for (int i = 0; i < inputs.length; i++)
            details[i] = detailsPage.findViewById(inputs[i]);
        // The inputs are filled from the session user before any listener is set.
        fillDetails();

        deliveryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseDelivery(deliveryTypes.get(position));
            }
        });
        subDeliveryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a sub type only records it; deliveryDone checks it when the step is
                // finished.
                subDeliveryType = subDeliveryTypes.get(position);
            }
        });
        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payType = payTypes.get(position);
            }
        });
        deliveryPage.findViewById(R.id.orderDeliveryNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryDone();
            }
        });
        payPage.findViewById(R.id.orderPayNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDone();
            }
        });
        postOfficePage.findViewById(R.id.orderChoosePostOffice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPostOfficesActivity_.intentBuilder(OrderActivity.this).startForResult(REQUEST_POST_OFFICE);
            }
        });
        postOfficePage.findViewById(R.id.orderPostOfficeNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postOfficeDone();
            }
        });
        detailsPage.findViewById(R.id.orderDetailsNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsDone();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button sends first, then closes the screen once send has set status.
                if (status != null)
                    finish();
                else
                    send();
            }
        });

        // The steps start without the post office. With reached at 0, the pager shows only the
        // delivery step until that step is done.
        setSteps(false);
        pager.setAdapter(stepsAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStep();
            }
        });
        // Called once directly, because the page listener only fires on later page changes.
        showStep();
        loadDeliveryTypes();
    }

    /**
     * The step is done: the pager moves on to the next one.
     */
    public void onNextPageEvent(NextPageEvent event) {
        // reached comes from the current page rather than being incremented. With reached 3 and
        // the user back on page 1, finishing pay sets reached to 2, so page 3 must be reached
        // again.
        reached = pager.getCurrentItem() + 1;
        // The adapter is notified before setCurrentItem so the pager already counts the new page
        // it is moving to.
        stepsAdapter.notifyDataSetChanged();
        pager.setCurrentItem(reached);
        // The summary text is rebuilt each time the summary step is reached, so it reflects
        // changes made on earlier steps.
        if (steps.get(reached) == summaryPage)
            showSummary();
        showStep();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_POST_OFFICE && resultCode == Activity.RESULT_OK) {
            // data is read only with RESULT_OK. The id goes into the order, and the name is kept
            // for the summary.
            order.setPostOfficeId(data.getStringExtra(SearchPostOfficesActivity.EXTRA_POST_OFFICE_ID));
            postOfficeName = data.getStringExtra(SearchPostOfficesActivity.EXTRA_POST_OFFICE_NAME);
            postOfficeText.setText(postOfficeName);
        }
    }

    /**
     * In the background: the cart, then the delivery types offered for its items.
     */
    void loadDeliveryTypes() {
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cart is loaded and kept: the order items come from it, and showSummary
                    // later reads its products and items price.
                    cart = cartService.loadCart();
                    order.setOrderItems(cart.getOrderItems());
                    final ArrayList<DeliveryType> types = activityComponent.getMiClient()
                            .getDeliveryTypes(new DeliveryTypesRequest(cart.getOrderItems())).getResult().getDeliveryTypes();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hide();
                            deliveryTypes = types;
                            List<String> rows = new ArrayList<>();
                            for (DeliveryType t : types)
                                rows.add(getString(R.string.order_type, t.getName(), ValueChecks.roundPrice(t.getPrice())));
                            deliveryList.setAdapter(choices(rows));
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    void chooseDelivery(DeliveryType type) {
        deliveryType = type;
        // Resetting the sub type and its list means a sub type chosen for an earlier delivery
        // never carries over.
        subDeliveryType = null;
        subDeliveryTypes = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        // Null groups or null sub type lists are skipped. The sub types of all groups form one
        // flat list that matches subDeliveryTypes row for row, and each row carries its group's
        // region title.
        if (type.getSubDeliveryGroups() != null)
            for (SubDeliveryGroup g : type.getSubDeliveryGroups())
                if (g.getSubDeliveryTypes() != null)
                    for (SubDeliveryType s : g.getSubDeliveryTypes()) {
                        subDeliveryTypes.add(s);
                        rows.add(getString(R.string.order_sub_type, g.getRegionTitle(), s.getName(), ValueChecks.roundPrice(s.getPrice())));
                    }
        subDeliveryList.setAdapter(choices(rows));
        // With no sub types, the list and its title are hidden, and deliveryDone then requires
        // none.
        int visibility = rows.isEmpty() ? View.GONE : View.VISIBLE;
        subDeliveryList.setVisibility(visibility);
        deliveryPage.findViewById(R.id.orderSubDeliveryTitle).setVisibility(visibility);
    }

    void deliveryDone() {
        if (deliveryType == null) {
            handleErrorResource(R.string.order_choose_delivery);
            return;
        }
        // A sub type is required only when the chosen delivery offers some.
        if (!subDeliveryTypes.isEmpty() && subDeliveryType == null) {
            handleErrorResource(R.string.order_choose_sub_delivery);
            return;
        }
        order.setDeliveryTypeId(deliveryType.getId());
        // Clears a sub type id left over from an earlier choice.
        order.setSubDeliveryTypeId(subDeliveryType == null ? null : subDeliveryType.getId());
        // reached drops back to this step, so the later steps, whose count may change, stay hidden
        // until the pay types arrive and the event moves on.
        reached = pager.getCurrentItem();
        // Only the delivery whose id equals DELIVERY_POST_OFFICE adds the post office step; any
        // other delivery drops it and clears a chosen post office id.
        setSteps(DELIVERY_POST_OFFICE.equals(deliveryType.getId()));
        stepsAdapter.notifyDataSetChanged();
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<PayType> types = activityComponent.getMiClient()
                            .getPayTypes(new PayTypesRequest(order.getOrderItems(), order.getDeliveryTypeId())).getResult().getPayTypes();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hide();
                            payTypes = types;
                            // The previous pay choice belonged to the old list, so it is cleared.
                            payType = null;
                            List<String> rows = new ArrayList<>();
                            for (PayType t : types)
                                rows.add(getString(R.string.order_type, t.getName(), ValueChecks.roundPrice(t.getPrice())));
                            payList.setAdapter(choices(rows));
                            // The step advances only after the pay list is set, so the pay step
                            // never shows the options of an earlier delivery.
                            activityComponent.getBus().post(new NextPageEvent());
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    void payDone() {
        if (payType == null) {
            handleErrorResource(R.string.order_choose_pay);
            return;
        }
        order.setPayTypeId(payType.getId());
        activityComponent.getBus().post(new NextPageEvent());
    }

    void postOfficeDone() {
        // Only the id is checked; it is set when the post office search returns RESULT_OK.
        if (order.getPostOfficeId() == null) {
            handleErrorResource(R.string.order_post_office_missing);
            return;
        }
        activityComponent.getBus().post(new NextPageEvent());
    }

    /**
     * Every input but the note is required: the first empty one is marked and named.
     */
    void detailsDone() {
        // details.length - 1 leaves out the last input, the note. If the first name is filled and
        // the last name is empty, i = 1 is marked, focused and named by its hint, and nothing is
        // saved.
        for (int i = 0; i < details.length - 1; i++)
            if (TextUtils.isEmpty(text(i))) {
                details[i].setError(getString(R.string.order_required));
                details[i].requestFocus();
                showMessage(getString(R.string.order_fill_required, details[i].getHint()));
                return;
            }
        UserData user = new UserData();
        user.setFirstName(text(0));
        user.setLastName(text(1));
        user.setEmail(text(2));
        user.setPhone(text(3));
        Address address = new Address();
        // The addressee is the first and last name joined by one space.
        address.setAddressee(text(0) + " " + text(1));
        address.setEmail(text(2));
        address.setPhone(text(3));
        address.setStreet(text(4));
        address.setCity(text(5));
        address.setZip(text(6));
        user.setAddress(address);
        order.setUserData(user);
        // The same Address object serves as both the user's address and the delivery address.
        order.setDeliveryAddress(address);
        order.setNote(text(7));
        activityComponent.getBus().post(new NextPageEvent());
    }

    /**
     * In the background: sends the order, then empties the cart; shows the order's status.
     */
    void send() {
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If sendOrder throws, the cart stays as it is and the summary is not replaced
                    // by a status.
                    final OrderStatus sent = activityComponent.getMiClient().sendOrder(new SendOrderRequest(order)).getResult();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hide();
                            status = sent;
                            summaryText.setText(getString(R.string.order_status, sent.getOrderNumber(), sent.getMessage()));
                            sendButton.setText(R.string.order_close);
                            step.setText(R.string.order_sent);
                        }
                    });
                    // The cart is cleared only after a successful send. This runs on the
                    // background thread and can finish before the posted UI update.
                    cartService.clearCart();
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    void showSummary() {
        StringBuilder sb = new StringBuilder();
        // A product with a discount is listed by the discount's name and nominal value instead of
        // the product line.
        for (CartProduct cp : cart.getProducts()) {
            if (cp.getDiscount() != null)
                line(sb, getString(R.string.order_summary_discount, cp.getDiscount().getName(),
                        ValueChecks.roundPrice(cp.getDiscount().getNominalValue())));
            else
                line(sb, getString(R.string.order_summary_item, cp.getProduct().getName(), cp.getCount(),
                        ValueChecks.roundPrice(String.valueOf(cp.getTotalPrice()))));
        }
        String delivery = getString(R.string.order_type, deliveryType.getName(), ValueChecks.roundPrice(deliveryType.getPrice()));
        if (subDeliveryType != null)
            delivery += ", " + subDeliveryType.getName();
        line(sb, getString(R.string.order_summary_delivery, delivery));
        line(sb, getString(R.string.order_summary_pay, getString(R.string.order_type, payType.getName(), ValueChecks.roundPrice(payType.getPrice()))));
        // The post office line is added only when an id is set and the current steps include the
        // post office step.
        if (order.getPostOfficeId() != null && steps.contains(postOfficePage))
            line(sb, getString(R.string.order_summary_post_office, postOfficeName));
        line(sb, getString(R.string.order_summary_customer, text(0), text(1), text(2), text(3)));
        // The address reads street, then zip, then city: text(4), text(6), text(5).
        line(sb, getString(R.string.order_summary_address, text(4), text(6), text(5)));
        // The delivery and pay prices are strings, parsed and added to the items price. For
        // example, 500 plus "99" plus "0" gives 599.0, which is then rounded for display.
        double total = cart.getItemsPrice() + ValueChecks.parsePrice(deliveryType.getPrice()) + ValueChecks.parsePrice(payType.getPrice());
        line(sb, getString(R.string.order_summary_total, ValueChecks.roundPrice(String.valueOf(total))));
        summaryText.setText(sb.toString());
    }

    void showStep() {
        View page = steps.get(pager.getCurrentItem());
        // The label shows the 1-based position, the number of steps (4 or 5) and the page's title
        // read from its tag, for example step 2 of 5.
        step.setText(getString(R.string.order_step, pager.getCurrentItem() + 1, steps.size(), getString((Integer) page.getTag())));
    }

    /**
     * The steps, with the post office's where the delivery needs one.
     */
    private void setSteps(boolean postOffice) {
        // The list is rebuilt from scratch; delivery and pay always stay at positions 0 and 1, and
        // the post office step, when present, sits at 2.
        steps.clear();
        steps.add(deliveryPage);
        steps.add(payPage);
        // Without the post office step, any post office chosen earlier is dropped from the order.
        if (postOffice)
            steps.add(postOfficePage);
        else
            order.setPostOfficeId(null);
        steps.add(detailsPage);
        steps.add(summaryPage);
    }

    /**
     * The signed-in user's details, where known.
     */
    private void fillDetails() {
        // Without a session user nothing is filled. A user without an address leaves the street,
        // city and zip empty.
        UserData user = sessionManager.getUser();
        if (user == null)
            return;
        details[0].setText(user.getFirstName());
        details[1].setText(user.getLastName());
        details[2].setText(user.getEmail());
        details[3].setText(user.getPhone());
        Address address = user.getAddress();
        if (address != null) {
            details[4].setText(address.getStreet());
            details[5].setText(address.getCity());
            details[6].setText(address.getZip());
        }
    }

    private View page(int layout, int title) {
        // Inflated against the pager but not attached; instantiateItem attaches each page when it
        // is needed.
        View page = getLayoutInflater().inflate(layout, pager, false);
        // The title's resource id is stored as the tag, and showStep reads it back as an Integer.
        page.setTag(title);
        return page;
    }

    private ArrayAdapter<String> choices(List<String> rows) {
        // Single-choice rows, so the clicked option stays checked.
        return new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows);
    }

    private String text(int input) {
        return details[input].getText().toString().trim();
    }

    private static void line(StringBuilder sb, String text) {
        ValueChecks.appendWithSeparator(sb, text, "\n");
    }

    /** The steps reached so far, as the pager's pages. */
    class StepsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Offers reached + 1 pages, capped at the step count. With reached 2, pages 0 to 2 can
            // be shown.
            return Math.min(reached + 1, steps.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = steps.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A page that is no longer among the counted steps gets POSITION_NONE, so the pager
            // removes it. A page that moved gets its new index, which keeps the pages in place
            // when the post office step is added or dropped.
            int position = steps.indexOf(object);
            return position >= 0 && position < getCount() ? position : POSITION_NONE;
        }
    }
}
