/*
 * Adapts one filter's values for a ListView as check box rows with a product count, and hands
 * check box clicks to a ValueCheckListener subclass along with the row position. getView writes
 * the position into the check box tag on every bind, so a recycled row reports its current
 * position, and ValueCheckListener reads it back from there. Each bind attaches whatever listener
 * is current, so the listener should be set before rows are bound.
 */
package cz.dranetro.app.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.dranetro.app.R;
import cz.dranetro.app.model.Filter;

import java.util.ArrayList;

/**
 * Rows of one filter's values: a check box with the value's name and the value's product count.
 * The row view's tag holds its ValueHolder, and the check box's tag holds the row position.
 */
public class FilterValuesAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Filter.FilterValue> filterValues;
    private ValueCheckListener valueCheckListener;

    public FilterValuesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, not a copy. Call notifyDataSetChanged afterwards.
     */
    public void setFilterValues(ArrayList<Filter.FilterValue> filterValues) {
        this.filterValues = filterValues;
    }

    /**
     * Receives clicks on the rows' check boxes.
     */
    public void setValueCheckListener(ValueCheckListener valueCheckListener) {
        this.valueCheckListener = valueCheckListener;
    }

    @Override
    public int getCount() {
        // With no list set the adapter shows no rows.
        return filterValues == null ? 0 : filterValues.size();
    }

    @Override
    public Object getItem(int position) {
        return filterValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ValueHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.filter_value_item, parent, false);
            holder = new ValueHolder();
            holder.checkBox = view.findViewById(R.id.filterValueCheckBox);
            holder.countView = view.findViewById(R.id.filterValueCount);
            view.setTag(holder);
        } else {
            holder = (ValueHolder) view.getTag();
        }

        Filter.FilterValue value = filterValues.get(position);
        holder.checkBox.setText(value.getName());
        // The tick comes from the model on each bind, so a recycled row does not keep the previous
        // value's tick; if a click does not update the model, the tick reverts the next time the
        // row is bound.
        holder.checkBox.setChecked(value.isSelected());
        // Boxed to an Integer here and unboxed in ValueCheckListener.onClick; it is refreshed on
        // every bind because one check box serves different positions as rows recycle.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(valueCheckListener);
        holder.countView.setText(String.valueOf(value.getCount()));
        return view;
    }

    public static class ValueHolder {
        public AppCompatCheckBox checkBox;
        public TextView countView;
    }

    /**
     * Passes a check box click on with the row position taken from the check box's tag. The check
     * box has already toggled itself when this runs.
     */
    public abstract class ValueCheckListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The casts need a check box prepared by getView, whose tag holds the Integer
            // position.
            onClick((AppCompatCheckBox) v, (Integer) v.getTag());
        }

        public abstract void onClick(AppCompatCheckBox view, int position);
    }
}
