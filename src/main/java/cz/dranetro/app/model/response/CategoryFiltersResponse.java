/*
 * Token reply carrying the filters offered for a category; getFilters hands back the stored list,
 * not a copy, and null if absent.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Filter;

import java.util.ArrayList;

public class CategoryFiltersResponse extends TokenResponse<CategoryFiltersResponse.CategoryFiltersResponseGeneric> {
    public class CategoryFiltersResponseGeneric extends TokenResponseResult {
        private ArrayList<Filter> filters;

        public ArrayList<Filter> getFilters() {
            return filters;
        }
    }
}
