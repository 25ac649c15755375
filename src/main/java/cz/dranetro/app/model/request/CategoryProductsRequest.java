/*
 * Builds getProductsInCategory for one page of a category's products. The shorter constructors
 * chain to the full one, defaulting to NAME_ASC and no filters. The full one splits the SortOption
 * into its type and direction strings and packs them, with the category id, start index and
 * filters, into params that ask for a fixed count.
 */
package cz.dranetro.app.model.request;

import cz.dranetro.app.model.Filter;
import cz.dranetro.app.model.SortOption;

import java.util.ArrayList;

/**
 * Request JSON RPC for products in category.
 */
public class CategoryProductsRequest extends BaseRequest {

    public CategoryProductsRequest(String id, int from) {
        this(id, from, SortOption.NAME_ASC);
    }

    public CategoryProductsRequest(String id, int from, SortOption sort) {
        this(id, from, sort, null);
    }

    public CategoryProductsRequest(String id, int from, SortOption sort, ArrayList<Filter> filters) {
        super("getProductsInCategory");
        // Covers callers that pass a null sort through the four-argument constructor, which would
        // otherwise fail on sort.type.
        if (sort == null) {
            sort = SortOption.NAME_ASC;
        }
        setParams(new CategoryProductParams(sort.type, id, sort.direction, from, filters));
    }

    private class CategoryProductParams extends BaseParams {
        /**
         * Page size is fixed at 20 and no constructor sets it; with from 0 and then 20, two
         * requests cover indexes 0 to 39.
         */
        private int cnt = 20;
        private String sort;
        private String id;
        private String direction;
        private int from;
        private ArrayList<FilterParam> selectedFilters;

        CategoryProductParams(String sort, String id, String direction, int from, ArrayList<Filter> selectedFilters) {
            this.sort = sort;
            this.id = id;
            this.direction = direction;
            this.from = from;
            this.selectedFilters = FilterParam.createFilterParams(selectedFilters);
        }
    }
}
