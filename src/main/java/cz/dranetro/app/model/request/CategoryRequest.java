/*
 * Keeps the inherited getCategories method but replaces the default params with ones carrying the
 * given parent id.
 */
package cz.dranetro.app.model.request;

/**
 * Request JSON RPC for categories.
 */
public class CategoryRequest extends HomeCategoriesRequest {

    private String parentId;

    public CategoryRequest(String id) {
        parentId = id;
        setParams(new CategoryParams(parentId));
    }

    public class CategoryParams extends BaseParams {
        private String parentId;

        public CategoryParams(String parentId) {
            this.parentId = parentId;
        }

    }

}
