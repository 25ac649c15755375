/*
 * Builds getFiltersForCategory for one category and the filters chosen so far. FilterParam reduces
 * the chosen filters to ids.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Filter;

import java.util.ArrayList;

/**
 * Request JSON RPC for category filters.
 */
public class CategoryFiltersRequest extends BaseRequest {

    public CategoryFiltersRequest(String categoryId, ArrayList<Filter> selectedFilters) {
        super("getFiltersForCategory");
        setParams(new FilterParams(categoryId, selectedFilters));
    }

    public class FilterParams extends BaseParams {
        private String categoryId;
        private ArrayList<FilterParam> selectedFilters;

        public FilterParams(String categoryId, ArrayList<Filter> selectedFilters) {
            this.categoryId = categoryId;
            // Only filters with at least one selected value are sent. A null list, or one where
            // nothing is selected, leaves this field null.
            this.selectedFilters = FilterParam.createFilterParams(selectedFilters);
        }
    }

}
