package cz.dranetro.app.model.request;

/**
 * Request JSON RPC for categories.
 */
public class HomeCategoriesRequest extends BaseRequest {

    public HomeCategoriesRequest() {
        // Subclasses such as CategoryRequest reuse this method name and add a parentId.
        super("getCategories");
    }

}
