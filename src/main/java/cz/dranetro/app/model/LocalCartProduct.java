/*
 * Locally stored cart row, mapped by ORMLite to the localcartproduct table. The product id is the
 * primary key, so the table holds at most one row per product. Each row keeps a copy of the
 * product's name, thumbnail and price text, alongside its count and flags.
 */
package cz.dranetro.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "localcartproduct")
public class LocalCartProduct {

    /**
     * Column name of the primary key, shared by the id field's annotation and any query that
     * filters by id.
     */
    public static final String ID ="id";

    @DatabaseField(columnName = ID, id = true)
    private String id;

    @DatabaseField(columnName = "normalPrice")
    private String normalPrice;

    @DatabaseField(columnName = "count")
    private int count;

    @DatabaseField(columnName = "isBonusType")
    private int isBonusType;

    @DatabaseField(columnName = "thumbUrl")
    private String thumbUrl;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "hasGift")
    private boolean hasGift;

    /**
     * Returns the stored int flag, not a boolean.
     */
    public int isBonusType() {
        return isBonusType;
    }

    public void setBonusType(int isBonusType) {
        this.isBonusType = isBonusType;
    }

    /**
     * No-argument constructor that ORMLite needs to create instances when reading rows.
     */
    public LocalCartProduct() {
        super();
    }

    /**
     * Starts the row at count 1. The price stored as normalPrice comes from Product.getPrice,
     * which is the first non-null of price, action price and normal price. hasGift is true when
     * the product has related products or its gift flag is set.
     */
    public LocalCartProduct(Product p) {
        super();

        setId(p.getId());
        setThumbUrl(p.getThumbUrl());
        setName(p.getName());
        setNormalPrice(p.getPrice());
        setCount(1);
        setHasGift(p.hasRelatedProducts());
    }

    public boolean hasGift() {
        return hasGift;
    }

    public void setHasGift(boolean hasGift) {
        this.hasGift = hasGift;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
