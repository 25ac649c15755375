/*
 * Base for list entries that carry a type tag, TYPE_CATEGORY or TYPE_PRODUCT, and a unique id.
 * Subclasses override the id; the base returns 0.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

public class CategoryListItem implements Serializable {

    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_PRODUCT = 1;

    private int type;

    public CategoryListItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getUniqueId() {
        return 0;
    }
}
