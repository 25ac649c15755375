/*
 * Two-page filter panel inside a ViewSwitcher: page 0 lists the filters under an active-count
 * header, and tapping one opens page 1 with that filter's values as multi-choice rows. Selections
 * are written straight into Filter.FilterValue objects, so the filters field is shared state that
 * the adapters, the count text and the FilterListener callbacks all read. setFilters has to run
 * before the clear button or the submit button is used, because both handlers read filters, which
 * is null until then. Listener callbacks report back, clear and apply, and submit goes through the
 * listener's own onClick.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cz.dranetro.app.R;
import cz.dranetro.app.adapter.FilterListAdapter;
import cz.dranetro.app.adapter.FilterValuesAdapter;
import cz.dranetro.app.model.Filter;
import cz.dranetro.app.model.FilterArrayList;

import java.util.ArrayList;

public class FilterView extends LinearLayout {

    private Resources resources;

    private EmptyView emptyView;

    private Button clearButton;
    private Button submitButton;

    private ViewSwitcher viewSwitcher;

    private TextView filtersTextView;
    private ListView filtersListView;
    private FilterListAdapter filtersAdapter;

    private TextView filterNameView;
    private FilterValuesAdapter filterValuesAdapter;
    private ListView filterValuesListView;

    private FilterListener listener;
    private FilterArrayList filters;

    public FilterView(Context context) {
        super(context);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        resources = context.getResources();
        View view = LayoutInflater.from(context).inflate(R.layout.filter_layout, this); // set this as parent view

        viewSwitcher = view.findViewById(R.id.viewSwitcher);

        // filters
        filtersTextView = view.findViewById(R.id.filtersTextView);
        // At this point filters is still null, so the header shows the plural form for a count of
        // 0.
        updateFilterCountText();

        submitButton = view.findViewById(R.id.submitButton);

        filtersListView = view.findViewById(R.id.filtersListView);
        filtersAdapter = new FilterListAdapter(context);
        filtersListView.setAdapter(filtersAdapter);
        filtersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The page switch is posted to the UI queue instead of run inside the click
                // callback. The final position is captured, so the deferred call reads the adapter
                // item at that index when it runs.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showFilterValues((Filter) filtersAdapter.getItem(position));
                    }
                });
            }
        });

        clearButton = view.findViewById(R.id.clearFiltersButton);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset() mutates each Filter in place. The adapter and the count text are
                // refreshed afterwards so the cleared state shows on page 0.
                for (Filter f : filters) {
                    f.reset();
                }
                if (listener != null) {
                    listener.onClear();
                }
                filtersAdapter.notifyDataSetChanged();
                updateFilterCountText();
            }
        });
        emptyView = view.findViewById(R.id.filtersNoFilter);

        // filter values
        View backView = view.findViewById(R.id.filterValuesBack);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the values page, then refreshes the filter list and the count so
                // selections made on page 1 are visible when page 0 returns.
                filterValuesAdapter.setFilterValues(new ArrayList<Filter.FilterValue>());
                filterValuesAdapter.notifyDataSetChanged();
                filtersAdapter.notifyDataSetChanged();
                updateFilterCountText();
                if (listener != null) {
                    listener.onBack(filters);
                }
                showPage(0);
            }
        });
        filterNameView = view.findViewById(R.id.filterName);
        filterValuesListView = view.findViewById(R.id.filterValuesListView);
        // Multiple-choice mode makes the ListView keep a checked state per row, which the item
        // click handler reads back.
        filterValuesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        filterValuesAdapter = new FilterValuesAdapter(context);

        // Checkbox taps and row taps both end in setFilterValueChecked, keeping the list state,
        // the checkbox and the model in step.
        filterValuesAdapter.setValueCheckListener(
                filterValuesAdapter.new ValueCheckListener() {
                    @Override
                    public void onClick(AppCompatCheckBox view, int position) {
                        setFilterValueChecked(view, position, view.isChecked());
                    }
                }
        );
        filterValuesListView.setAdapter(filterValuesAdapter);
        filterValuesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterValuesAdapter.ValueHolder holder = (FilterValuesAdapter.ValueHolder) view.getTag();

                AppCompatCheckBox cb = holder.checkBox;
                // In multiple-choice mode the ListView has already toggled the row when
                // onItemClick runs, so getCheckedItemPositions holds the new state.
                boolean checked = filterValuesListView.getCheckedItemPositions().get(position);
                setFilterValueChecked(cb, position, checked);
            }
        });
    }

    /**
     * Writes one state to three places: the ListView's checked set, the visible checkbox and the
     * FilterValue at that adapter position. When called from the checkbox listener, the box
     * already holds the value being set.
     */
    final void setFilterValueChecked(AppCompatCheckBox cb, int position, boolean checked) {
        filterValuesListView.setItemChecked(position, checked);
        cb.setChecked(checked);

        Filter.FilterValue filterValue = (Filter.FilterValue) filterValuesAdapter.getItem(position);
        filterValue.setSelected(checked);
    }

    private void showPage(int page) {
        viewSwitcher.setDisplayedChild(page);
    }

    private void showFilterValues(Filter f) {
        filterNameView.setText(f.getName());
        ArrayList<Filter.FilterValue> values = f.getValues();
        filterValuesAdapter.setFilterValues(values);
        filterValuesAdapter.notifyDataSetChanged();
        // The ListView keeps checked positions by index across adapter data changes, so every
        // index is set from its value's selected flag before page 1 is shown.
        for (int i = 0; i < values.size(); i++) {
            filterValuesListView.setItemChecked(i, values.get(i).isSelected());
        }
        showPage(1);
    }

    private void updateFilterCountText() {
        // Null filters count as 0. The count both picks the plural form and fills the format
        // argument, so 3 active filters yields the quantity-3 string with 3 in it.
        int count = filters != null ? filters.getActiveFiltersCount() : 0;
        filtersTextView.setText(resources.getQuantityString(R.plurals.filters, count, count));
    }

    /**
     * Set filters model to FilterView
     */
    public void setFilters(ArrayList<Filter> filters) {
        // Passes false, so active selections from the current filters are merged into the new
        // list.
        setFilters(filters, false);
    }

    /**
     * Set filters model to FilterView and merge it with currently selected
     */
    public void setFilters(ArrayList<Filter> filters, boolean doNotMergeWithCurrentlySelectedFilters) {
        // Merging happens before this.filters is replaced, because the old list is the merge
        // source. The merge appends to the caller's list, and that same list is then given to the
        // adapter.
        if (!doNotMergeWithCurrentlySelectedFilters) {
            mergeActiveFilters(filters, this.filters);
        }
        showPage(0);
        this.filters = new FilterArrayList(filters);
        filtersAdapter.setFilters(filters);
        filtersAdapter.notifyDataSetChanged();
        updateFilterCountText();

        // filters must not be null here. An empty list shows the EmptyView in place of the list
        // and hides the clear button.
        if(filters.isEmpty()){
            emptyView.setVisibility(VISIBLE);
            filtersListView.setVisibility(GONE);
            clearButton.setVisibility(GONE);
        }
        else {
            emptyView.setVisibility(GONE);
            filtersListView.setVisibility(VISIBLE);
            clearButton.setVisibility(VISIBLE);
        }
    }

    /**
     * For each active filter in mergeWith, it looks up an equal entry in filters with indexOf. A
     * match receives the old filter's values through updateActiveValues, while an absent one is
     * cloned, appended and then updated the same way. Example: if the old list has an active
     * filter that the new list lacks, its clone ends up at the end of the new list with the old
     * selections.
     */
    private void mergeActiveFilters(ArrayList<Filter> filters, ArrayList<Filter> mergeWith) {
        if (mergeWith != null) {
            if (filters == null) {
                filters = new ArrayList<>();
            }
            for (Filter f : mergeWith) {
                if (f.isActive()) {
                    int index = filters.indexOf(f);
                    Filter toUpdate;
                    if (index < 0) {
                        toUpdate = Filter.clone(f);
                        filters.add(toUpdate);
                    } else {
                        toUpdate = filters.get(index);
                    }

                    toUpdate.updateActiveValues(f.getValues());
                }
            }
        }
    }

    /**
     * Sets filter listener, which also handles clicks on the submit button
     */
    public void setListener(FilterListener listener) {
        // The listener doubles as the submit button's click handler, and its onClick passes the
        // current filters to onApply.
        this.listener = listener;
        this.submitButton.setOnClickListener(listener);
    }

    public ArrayList<Filter> getFilters() {
        // Returns null until setFilters has been called.
        return filters;
    }

    /**
     * Non-static inner class, so it has to be created from a FilterView instance, and onClick
     * reads that view's filters field at the moment of the click.
     */
    public abstract class FilterListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onApply(FilterView.this.filters);
        }

        /**
         * Called when "back" button is pressed
         */
        public abstract void onBack(FilterArrayList filters);

        /**
         * Called when "clear filters" is pressed
         */
        public abstract void onClear();

        /**
         * Called when the submit button is pressed
         */
        public abstract void onApply(FilterArrayList filters);
    }
}
