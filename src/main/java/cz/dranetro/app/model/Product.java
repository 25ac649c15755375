/*
 * Product entry for mixed category and product lists, filled from JSON with getters that supply
 * defaults. The price falls back from price to action price to normal price, a missing count reads
 * as 0, a missing selling state as SALEABLE, and a missing style as a default colour. Identity is
 * the id: equals, hashCode and the unique list id all derive from it, and Cart relies on this when
 * matching products.
 */
package cz.dranetro.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import cz.dranetro.app.R;
import cz.dranetro.app.utils.ValueChecks;
import cz.dranetro.app.model.response.SellingState;

import java.util.ArrayList;

public class Product extends CategoryListItem {

    public static final String LABEL_BAZAR = "BAZAR";
    public static final String LABEL_CZC = "CZC";
    public static final String LABEL_PRICE = "PRICE";
    public static final String LABEL_NEWS = "NEWS";
    public static final String LABEL_UNPACKED = "UNPACKED";
    public static final String LABEL_USED = "BAZAAR";
    public static final String LABEL_ALMOST_NEW = "ALMOST_NEW";
    public static final String LABEL_INSTANT_DISCOUNT = "INSTANT_DISCOUNT";

    private String id;
    private String name;
    private String nameExtension;
    private String productCode;
    private String ean;
    private String manufacturerCode;
    private String category;
    private String availability;
    private String shortDescription;
    private String sale;
    private String warranty;
    private String warrantyServiceName;
    private long warrantyServiceId;
    private String normalPrice;
    private String actionPrice;
    private String price;

    private String thumbUrl;
    private String shareUrl;
    private ArrayList<String> photos;
    private ArrayList<String> detailPhotos;

    private ArrayList<String> actionTypes;
    private boolean hasGift;
    private ArrayList<RelatedProduct> relatedProducts;

    /**
     * Read from the JSON key isFavorite.
     */
    @SerializedName(value = "isFavorite")
    private boolean favorite;

    private SellingState sellingState;

    /**
     * Boxed so a missing count stays null; getCount maps null to 0.
     */
    private Integer count;
    /**
     * Null when no style came with the product, in which case getAvailabilityStyleColor uses a
     * fixed default colour resource.
     */
    private AvailabilityStyle style;

    private float averageRatingInPercent;
    private int ratingsCount;
    private int reviewsCount;
    private String currentUserEditableReviewId;
    private boolean isRatingAllowed;
    private Discount instantDiscount;
    private String conditionInfo;

    public Product() {
        super(TYPE_PRODUCT);
    }

    /**
     * Builds a product from a related product with only name and id set. Every other field keeps
     * its default, so getCount returns 0 and getPrice returns null.
     */
    public Product(RelatedProduct rp) {
        super(TYPE_PRODUCT);
        setName(rp.getName());
        setId(rp.getId());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameExtension() {
        return nameExtension;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getEan() {
        return ean;
    }

    public String getManufacturerCode() {
        return manufacturerCode;
    }

    public String getCategory() {
        return category;
    }

    public String getAvailability() {
        return availability;
    }

    /**
     * Upper-cases the first character only, so "in stock" becomes "In stock". Null and empty
     * strings come back unchanged.
     */
    public String getAvailabilityFirstUpper() {
        return availability != null && availability.length() > 0 ? availability.substring(0, 1).toUpperCase() + availability.substring(1) : availability;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getSale() {
        return sale;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<RelatedProduct> getRelatedProducts() {
        return relatedProducts;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ArrayList<String> getDetailPhotos() {
        return detailPhotos;
    }

    public ArrayList<String> getActionTypes() {
        return actionTypes;
    }

    public String getWarranty() {
        return warranty;
    }

    public boolean hasGift() {
        return hasGift;
    }

    public void setHasGift(boolean hasGift) {
        this.hasGift = hasGift;
    }

    /**
     * Rounds the fallback price from getPrice through ValueChecks.roundPrice.
     */
    public String getRoundedPrice() {
        return ValueChecks.roundPrice(getPrice());
    }

    /**
     * A null or empty name reads as "-".
     */
    public String getWarrantyServiceName() {
        return TextUtils.isEmpty(warrantyServiceName) ? "-" : warrantyServiceName;
    }

    public long getWarrantyServiceId() {
        return warrantyServiceId;
    }

    public int getAvailabilityStyleColor() {
        return style == null ? R.color.czc_almost_black_text : style.getColorResource();
    }

    public String getActionPrice() {
        return actionPrice;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(final String normalPrice) {
        this.normalPrice = normalPrice;
    }

    /**
     * True for a non-empty related list or when the gift flag is set. LocalCartProduct stores this
     * result as its hasGift.
     */
    public boolean hasRelatedProducts() {
        return ValueChecks.isNotEmpty(relatedProducts) || hasGift();
    }

    public int getCount() {
        return count == null ? 0 : count;
    }

    /**
     * Returns the first non-null of price, actionPrice and normalPrice. For example, a null price
     * and an actionPrice of "90" give "90". The result is null only when all three are null.
     */
    public String getPrice() {
        return price != null ? price : actionPrice != null ? actionPrice : normalPrice;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Replaces a null state with SALEABLE on the first read, so this getter writes the field.
     */
    public SellingState getSellingState() {
        if (sellingState == null)
            sellingState = SellingState.SALEABLE;
        return sellingState;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * String hash widened to long; requires a non-null id.
     */
    @Override
    public long getUniqueId() {
        return getId().hashCode();
    }

    public Discount getInstantDiscount() {
        return instantDiscount;
    }

    public String getConditionInfo() {
        return conditionInfo;
    }

    /**
     * Compares ids only, so two instances with the same id are equal whatever their other fields
     * hold. The other product's id must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Product && ((Product) o).id.equals(id);
    }

    public void setSellingState(SellingState sellingState) {
        this.sellingState = sellingState;
    }

    /**
     * Hashes the id to stay consistent with equals; a null id throws NullPointerException.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public float getAverageRatingInPercent() {
        return averageRatingInPercent;
    }

    public int getRatingsCount() {
        return ratingsCount;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public String getCurrentUserEditableReviewId() {
        return currentUserEditableReviewId;
    }

    public boolean isRatingAllowed() {
        return isRatingAllowed;
    }
}
