/*
 * Checks Filter and FilterArrayList: counting active filters, cloning that leaves the original
 * selection alone, and merging a previous selection into fresh values. Filters are built by the
 * `filter` helper from compact value specs.
 */
package cz.dranetro.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

public class FilterTest {

    /** values as "id" (not selected) or "id*" (selected) */
    private static Filter filter(String id, String... values) {
        StringBuilder json = new StringBuilder("{\"id\":\"" + id + "\",\"name\":\"F" + id + "\",\"values\":[");
        for (int i = 0; i < values.length; i++) {
            String v = values[i].replace("*", "");
            json.append(i > 0 ? "," : "").append("{\"id\":\"").append(v).append("\",\"name\":\"").append(v)
                    .append("\",\"count\":").append(i + 1).append(",\"isSelected\":").append(values[i].endsWith("*")).append("}");
        }
        return new Gson().fromJson(json.append("]}").toString(), Filter.class);
    }

    @Test
    public void activeCountCountsEachFilterWithASelectedValueOnce() {
        // brand has two selected values, color none, size one.
        FilterArrayList filters = new FilterArrayList(Arrays.asList(
                filter("brand", "a*", "b*", "c"), filter("color", "red", "blue"), filter("size", "s*")));

        // Two filters are active, each counted once however many of its values are selected.
        assertEquals(2, filters.getActiveFiltersCount());
        assertEquals(2, filters.get(0).selectedValues());

        // reset clears every selected value, so brand drops out of the count.
        filters.get(0).reset();
        assertFalse(filters.get(0).isActive());
        assertEquals(1, filters.getActiveFiltersCount());
    }

    @Test
    public void cloneOfTheListCopiesValuesSoTheOriginalSelectionStays() {
        FilterArrayList filters = new FilterArrayList(Arrays.asList(filter("brand", "a*", "b")));

        // The copy's values are separate objects: flipping them leaves the original's selection as
        // it was.
        FilterArrayList copy = filters.clone();
        copy.get(0).getValues().get(0).setSelected(false);
        copy.get(0).getValues().get(1).setSelected(true);

        // The copied filter still equals the original after its selection changes.
        assertEquals(filters.get(0), copy.get(0));
        assertTrue(filters.get(0).getValues().get(0).isSelected());
        assertFalse(filters.get(0).getValues().get(1).isSelected());
        // a filter cloned without its values has none
        assertNull(Filter.clone(filters.get(0)).getValues());
        // a filter whose values are empty keeps an empty list in the copy
        FilterArrayList empty = new FilterArrayList(Arrays.asList(filter("size"))).clone();
        // A filter with an empty values list clones, counts as inactive and resets without
        // failing.
        assertEquals(0, empty.getActiveFiltersCount());
        empty.get(0).reset();
    }

    @Test
    public void updateActiveValuesMergesSelectedValuesByIdAndNeverDeselects() {
        Filter current = filter("brand", "a", "b*");
        Filter previous = filter("brand", "a*", "b", "c*");

        // The previous selection (a and c) is merged into the current values by id.
        current.updateActiveValues(previous.getValues());

        assertEquals(3, current.getValues().size());
        assertTrue(current.getValues().get(0).isSelected());
        // a becomes selected, and b stays selected although previous had it unselected: the merge
        // only adds selections.
        assertTrue(current.getValues().get(1).isSelected());
        Filter.FilterValue added = current.getValues().get(2);
        assertEquals("c", added.getId());
        // c was missing, so it is appended with the count it had in previous, 3.
        assertEquals(3, added.getCount());
        assertTrue(added.isSelected());

        // a filter cloned without values gets only the selected ones
        Filter bare = Filter.clone(previous);
        // With no values of its own, the bare clone receives only the previous filter's selected
        // values, a and c.
        bare.updateActiveValues(previous.getValues());
        assertEquals(2, bare.selectedValues());
        assertEquals(2, bare.getValues().size());
    }
}
