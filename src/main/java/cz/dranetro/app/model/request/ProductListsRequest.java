/*
 * Builds a "getAllProductLists" request whose params carry the from and cnt values exactly as
 * given, with no range checks on either.
 */
package cz.dranetro.app.model.request;

public class ProductListsRequest extends BaseRequest {

    public ProductListsRequest(int from, int cnt) {
        super("getAllProductLists");
        setParams(new CategoryParams(from, cnt));
    }

    public class CategoryParams extends BaseParams {

        private int from;
        private int cnt;

        public CategoryParams(int from, int cnt) {
            this.from = from;
            this.cnt = cnt;
        }

    }

}
