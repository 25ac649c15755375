/*
 * Adapts a list of Filter objects for a ListView: each row shows a filter's name plus a badge with
 * its selected-value count, hidden when that count is zero. The list is set by reference, so
 * changes made to those Filter objects appear after the next notifyDataSetChanged; row views are
 * recycled through a FilterHolder kept in the view's tag.
 */
package cz.dranetro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.dranetro.app.R;
import cz.dranetro.app.model.Filter;

import java.util.ArrayList;

/**
 * Rows of filters: the filter's name and, when some of its values are selected, how many.
 */
public class FilterListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Filter> filters;

    public FilterListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, not a copy. Call notifyDataSetChanged afterwards.
     */
    public void setFilters(ArrayList<Filter> filters) {
        this.filters = filters;
    }

    @Override
    public int getCount() {
        // Until setFilters is called the list is null and the adapter reports no rows, so the
        // ListView never calls getItem or getView on it.
        return filters == null ? 0 : filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FilterHolder holder;
        // A fresh row is inflated and its two text views looked up once; a recycled row reuses the
        // holder from its tag, which skips findViewById on every scroll.
        if (view == null) {
            view = inflater.inflate(R.layout.filter_list_item, parent, false);
            holder = new FilterHolder();
            holder.nameView = view.findViewById(R.id.filterItemName);
            holder.countView = view.findViewById(R.id.filterItemCount);
            view.setTag(holder);
        } else {
            holder = (FilterHolder) view.getTag();
        }

        Filter filter = filters.get(position);
        holder.nameView.setText(filter.getName());
        int selected = filter.selectedValues();
        // Visibility is set in both branches because a recycled row may still show the badge of
        // the filter it held before.
        if (selected > 0) {
            holder.countView.setText(String.valueOf(selected));
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        return view;
    }

    static class FilterHolder {
        TextView nameView;
        TextView countView;
    }
}
