/*
 * Lists the sort options from SortOption.getAll() as text rows and marks one as checked. Row i
 * always stands for getAll()[i]. Both setDefault and OptionSelectedListener rely on this to map
 * between positions and options.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.dranetro.app.R;
import cz.dranetro.app.model.SortOption;

public class SortView extends LinearLayout {


    private ListView listView;

    public SortView(Context context) {
        super(context);
        initViews(context);
    }

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.sort_layout, this);
        listView = view.findViewById(R.id.listView);
        // The labels come from each option's label string resource, in getAll() order.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.sort_item, android.R.id.text1, getOptionLabels(context, SortOption.getAll()));
        listView.setAdapter(adapter);
    }

    private String[] getOptionLabels(Context context, SortOption... options) {
        final String[] ret = new String[options.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = context.getString(options[i].label);
        }
        return ret;
    }

    public void setOnItemClickListener(OptionSelectedListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Checks the first row whose option equals option. With no match nothing is changed.
     */
    public void setDefault(SortOption option) {
        final int length = SortOption.getAll().length;
        for (int i = 0; i < length; i++) {
            final SortOption sortOption = SortOption.getAll()[i];
            if (sortOption.equals(option)) {
                listView.setItemChecked(i, true);
                break;
            }
        }
    }

    /**
     * An inner class, so it must be created through a SortView instance. A click first checks the
     * clicked row, then reports its option.
     */
    public abstract class OptionSelectedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            listView.setItemChecked(position, true);
            // position indexes getAll() directly, which works because the adapter holds exactly
            // those options in that order.
            onOptionSelected(SortOption.getAll()[position]);
        }

        public abstract void onOptionSelected(final SortOption sortOption);
    }
}
