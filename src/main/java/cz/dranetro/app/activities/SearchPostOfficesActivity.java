/*
 * Lets the user pick a post office by typing into an EditText placed in the toolbar. Each edit
 * cancels pending tasks tagged post_suggestion. Empty text clears the list at once; other text
 * goes to loadSuggestions, whose answer arrives as a PostOfficeEvent and replaces postOffices.
 * PostOfficeAdapter reads postOffices directly, so the list changes only together with
 * notifyDataSetChanged. Tapping a row passes that office to choose, which returns it to the caller
 * and finishes.
 */
package cz.dranetro.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.events.PostOfficeEvent;
import cz.dranetro.app.helpers.NavigationHelper;
import cz.dranetro.app.model.PostOffice;
import cz.dranetro.app.model.request.PostOfficesRequest;

/**
 * Search of a post office: the text typed in the toolbar searches the post offices; choosing one
 * returns its id and its name with address to the screen that asked ({@link #EXTRA_POST_OFFICE_ID},
 * {@link #EXTRA_POST_OFFICE_NAME}).
 */
public class SearchPostOfficesActivity extends MiActivity {

    /**
     * Result extra keys under which the caller reads the id and the combined name-and-address
     * text.
     */
    public static final String EXTRA_POST_OFFICE_ID = "postOfficeId";
    public static final String EXTRA_POST_OFFICE_NAME = "postOfficeName";

    protected NavigationHelper navigationHelper;

    RecyclerView recyclerView;
    EditText searchInput;
    /**
     * Backing list of the adapter, replaced as a whole by showPostOffices.
     */
    final ArrayList<PostOffice> postOffices = new ArrayList<>();

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(R.string.post_offices_title);
        // The search field is built in code and added to the toolbar across its full width,
        // instead of being inflated from the layout.
        searchInput = new EditText(this);
        searchInput.setHint(R.string.post_offices_hint);
        searchInput.setSingleLine();
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        toolbar.addView(searchInput, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                // With false, only tasks that have not started are cancelled; one already running
                // is not interrupted and can still post its result.
                BackgroundExecutor.cancelAll("post_suggestion", false);
                // Empty text clears the list locally, without a request.
                if (query.isEmpty())
                    showPostOffices(new ArrayList<PostOffice>());
                else
                    loadSuggestions(query);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PostOfficeAdapter());
    }

    /**
     * In the background: the post offices matching the query, posted as {@link PostOfficeEvent}.
     */
    public void loadSuggestions(String query) {
        try {
            // The list is posted on the bus rather than shown here, and onGetPostOfficeEvent then
            // displays it.
            activityComponent.getBus().post(new PostOfficeEvent(activityComponent.getMiClient()
                    .getPotsOffices(new PostOfficesRequest(query)).getResult().getPostOffices()));
        } catch (Exception e) {
            handleException(e);
        }
    }

    public void onGetPostOfficeEvent(PostOfficeEvent event) {
        showPostOffices(event.getPostOffices());
    }

    private void showPostOffices(ArrayList<PostOffice> found) {
        // The same list is cleared and refilled, so the adapter's reference stays valid; the
        // adapter is then told that everything changed.
        postOffices.clear();
        postOffices.addAll(found);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    void choose(PostOffice postOffice) {
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_POST_OFFICE_ID, postOffice.getId())
                .putExtra(EXTRA_POST_OFFICE_NAME, postOffice.getName() + ", " + postOffice.getAddress()));
        finish();
    }

    /** A row per post office: its name, and its address with the zip. */
    class PostOfficeAdapter extends RecyclerView.Adapter<PostOfficeAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_2 supplies the two text views, text1 and text2, that
            // onBindViewHolder fills.
            return new Holder(getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final PostOffice postOffice = postOffices.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(postOffice.getName());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(postOffice.getAddress() + ", " + postOffice.getZip());
            // The listener is set on every bind, because a reused row may now show a different
            // office.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(postOffice);
                }
            });
        }

        @Override
        public int getItemCount() {
            return postOffices.size();
        }
    }
}
