/*
 * Category entry for lists that mix categories and products, filled from JSON with two renamed
 * keys. Its unique list id is derived from its string id. The nested enum ties a fixed set of
 * category ids to icon drawables and falls back to a universal icon for any other id.
 */
package cz.dranetro.app.model;

import com.google.gson.annotations.SerializedName;

import cz.dranetro.app.R;

public class Category extends CategoryListItem {

    private String id;
    /**
     * Read from the JSON key parentID.
     */
    @SerializedName(value = "parentID")
    private String parentId;
    private int productCount;
    private String name;
    private boolean isActive;
    /**
     * Read from the JSON key imgUrl.
     */
    @SerializedName(value = "imgUrl")
    private String imageUrl;
    private boolean hasProducts;

    /**
     * Tags the item as TYPE_CATEGORY so list code can tell it apart from Product.
     */
    public Category() {
        super(TYPE_CATEGORY);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean hasProducts() {
        return hasProducts;
    }

    public void setHasProducts(boolean hasProducts) {
        this.hasProducts = hasProducts;
    }

    /**
     * String hash widened to long. It requires a non-null id, and distinct ids can still produce
     * the same value.
     */
    @Override
    public long getUniqueId() {
        return getId().hashCode();
    }

    /**
     * Lookup table from known category ids to icon drawables.
     */
    public static enum CategoryEnum {

        CATEGORY_COMPUTER("cq6b4a94ggjhdbrp30vcavl3ed", R.drawable.ico_pocitace),
        CATEGORY_SALE("cmqsssdpnqh6tajqi4upgst5ba", R.drawable.ico_vyprodej),
        CATEGORY_MOBILE("ar24dsq14gihl8trjhhguce56d", R.drawable.ico_mobil),
        CATEGORY_COMPONENTS("9v9k43permh1l8i5h44u6qsl8a", R.drawable.ico_komponenty),
        CATEGORY_APPURTENANCE("372flm9njih6r9pfhdhalf0jk7", R.drawable.ico_prislusenstvi),
        CATEGORY_TV("7fbs4bl22shec85l6blq8r85rb", R.drawable.ico_tv),
        CATEGORY_PHOTO("frqppbgadcjdmb6vcnr4nfknrf", R.drawable.ico_foto),
        CATEGORY_LIFESTYLE("8hm0ggrgj4iheaemri65l17hg4", R.drawable.ico_lifestyle),
        CATEGORY_OFFICE("2258uu0136hng89hetcepcgmj8", R.drawable.ico_kancelarske_potreby),
        CATEGORY_GAME_CONSOLES("18fu5p4icqhota9h8ttcqrfdg8", R.drawable.ico_herni_konzole),
        CATEGORY_PORTABLE_CONSOLES("7usdde3ohkiubbujelqehndn4a", R.drawable.ico_prenosne_konzole),
        CATEGORY_BATTERY("7n7ohee1tag4r9a78ieg3qhqt2", R.drawable.ico_battery),
        CATEGORY_ACCESSORIES("8v9b9v2l1qhlhbc0bq86mnbl89", R.drawable.ico_doplnky),
        CATEGORY_UNIVERSAL("", R.drawable.ico_universal);

        private String id;
        private int resourceIcon;

        public String getId() {
            return id;
        }

        /**
         * Enum constants are shared instances, so these setters change the mapping for every
         * caller, including later getCategoryById lookups.
         */
        public void setId(String id) {
            this.id = id;
        }

        public int getResourceIcon() {
            return resourceIcon;
        }

        public void setResourceIcon(int resourceIcon) {
            this.resourceIcon = resourceIcon;
        }

        CategoryEnum(String id, int resourceIcon) {
            this.id = id;
            this.resourceIcon = resourceIcon;
        }

        /**
         * Scans all constants in declaration order and stops at the first id match. The id must be
         * non-null because equals is called on it. An id not in the table yields
         * CATEGORY_UNIVERSAL, so such a category still gets the universal icon.
         */
        public static CategoryEnum getCategoryById(String id) {
            CategoryEnum returnValue = CATEGORY_UNIVERSAL;
            CategoryEnum[] categories = CategoryEnum.values();
            for (CategoryEnum c : categories) {
                if (id.equals(c.getId())) {
                    returnValue = c;
                    break;
                }
            }
            return returnValue;
        }


    }

}
