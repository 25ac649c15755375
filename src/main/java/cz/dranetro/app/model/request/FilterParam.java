/*
 * Turns selected Filter objects into request params made only of ids: a filter id plus the ids of
 * its selected values.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Filter;

import java.util.ArrayList;

public class FilterParam {
    private String id;
    public ArrayList<FilterValueParam> values = new ArrayList<FilterValueParam>();

    public FilterParam(String id) {
        this.id = id;
    }

    /**
     * Returns null for null, empty, or wholly unselected input. For example, filter A with a1
     * selected and a2 not, and filter B with nothing selected, give one FilterParam A holding a1,
     * and B is dropped.
     */
    public static ArrayList<FilterParam> createFilterParams(ArrayList<Filter> selectedFilters) {
        ArrayList<FilterParam> result = null;
        if (selectedFilters != null && !selectedFilters.isEmpty()) {
            result = new ArrayList<FilterParam>();
            for (Filter filter: selectedFilters) {
                FilterParam filterParam = new FilterParam(filter.getId());
                for (Filter.FilterValue filterValue: filter.getValues()) {
                    if (filterValue.isSelected()) {
                        // FilterValueParam is an inner class, so it is created through the owning
                        // filterParam instance.
                        filterParam.values.add(filterParam.new FilterValueParam(filterValue.getId()));
                    }
                }
                if (!filterParam.values.isEmpty()) {
                    result.add(filterParam);
                }
            }

            // Turns an all-dropped result back into null, so callers see the same null for nothing
            // selected as for no filters.
            if (result.isEmpty()) {
                result = null;
            }
        }

        return result;
    }

    public class FilterValueParam {
        private String id;

        public FilterValueParam(String id) {
            this.id = id;
        }
    }
}
