/*
 * Runs FilterView and SortView under Robolectric with the application context. It checks what
 * setFilters does to the lists it is given and which row setDefault checks in the sort list.
 */
package cz.dranetro.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dranetro.app.R;
import cz.dranetro.app.model.Filter;
import cz.dranetro.app.model.SortOption;

/** The rules of the catalog's views: FilterView merging selections, SortView.setDefault. */
@RunWith(RobolectricTestRunner.class)
public class CatalogViewsTest {

    /** values as "id" (not selected) or "id*" (selected) */
    private static Filter filter(String id, String... values) {
        // Builds a Filter through Gson with the name equal to the id; a trailing star marks a
        // value selected, so "b*" becomes {"id":"b","isSelected":true}.
        StringBuilder json = new StringBuilder("{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"values\":[");
        for (int i = 0; i < values.length; i++)
            json.append(i > 0 ? "," : "").append("{\"id\":\"").append(values[i].replace("*", ""))
                    .append("\",\"isSelected\":").append(values[i].endsWith("*")).append("}");
        return new Gson().fromJson(json.append("]}").toString(), Filter.class);
    }

    /**
     * A mutable copy, since setFilters is expected to add filters to the list it receives.
     */
    private static ArrayList<Filter> list(Filter... filters) {
        return new ArrayList<>(Arrays.asList(filters));
    }

    @Test
    public void setFiltersKeepsTheSelectionUnlessToldNotToMerge() {
        FilterView view = new FilterView(RuntimeEnvironment.getApplication());
        view.setFilters(list(filter("brand", "a", "b*"), filter("color", "red*"), filter("size", "s")));

        // fresh filters without a selection and without "color": the selected values are carried over
        ArrayList<Filter> fresh = list(filter("brand", "a", "b", "c"), filter("size", "s"));
        // Merging carries brand's selected b onto the fresh b by value id. It also appends the
        // missing color filter, with red still selected, at the end of the list.
        view.setFilters(fresh);
        assertEquals(3, fresh.size());
        assertTrue(fresh.get(0).getValues().get(1).isSelected());
        assertFalse(fresh.get(0).getValues().get(0).isSelected());
        assertEquals("color", fresh.get(2).getId());
        assertTrue(fresh.get(2).getValues().get(0).isSelected());
        // The summary text counts the filters with a selection, here brand and color, so it uses
        // the plural form for 2.
        assertEquals(view.getResources().getQuantityString(R.plurals.filters, 2, 2),
                ((TextView) view.findViewById(R.id.filtersTextView)).getText().toString());

        ArrayList<Filter> unmerged = list(filter("brand", "a", "b"));
        // true turns merging off: the list keeps its one filter and nothing in it is selected.
        view.setFilters(unmerged, true);
        assertEquals(1, unmerged.size());
        assertEquals(0, unmerged.get(0).selectedValues());
    }

    @Test
    public void setDefaultChecksTheOptionsRowAndKeepsItForNoMatch() {
        SortView view = new SortView(RuntimeEnvironment.getApplication());
        ListView list = (ListView) view.findViewById(R.id.listView);

        view.setDefault(SortOption.PRICE_DESC);
        // The checked row is the option's position in SortOption.getAll().
        assertEquals(Arrays.asList(SortOption.getAll()).indexOf(SortOption.PRICE_DESC), list.getCheckedItemPosition());
        view.setDefault(SortOption.MANUFACTURER_ASC);
        assertEquals(SortOption.getAll().length - 1, list.getCheckedItemPosition());
        // null matches no row, so the last row set stays checked.
        view.setDefault(null);
        assertEquals(SortOption.getAll().length - 1, list.getCheckedItemPosition());
    }
}
