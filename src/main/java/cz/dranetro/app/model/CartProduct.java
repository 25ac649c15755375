/*
 * One cart row: a product, its quantity, an optional discount and an integer bonus-type flag. Cart
 * reads these rows to build its totals, counts and request items.
 */
package cz.dranetro.app.model;

import cz.dranetro.app.utils.ValueChecks;

public class CartProduct {

    private Product product;

    private int count;

    private Discount discount;
    private int isBonusType;

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getCount() {
        return count;
    }

    public int getIsBonusType() {
        return isBonusType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIsBonusType(int isBonusType) {
        this.isBonusType = isBonusType;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Count times the parsed product price; the discount is not applied here.
     */
    public double getTotalPrice() {
        return count * ValueChecks.parsePrice(product.getPrice());
    }

    /**
     * Each read overwrites the discount's id with the product's id. A present discount therefore
     * always reports the product id, and it needs a non-null product.
     */
    public Discount getDiscount() {
        if (discount != null) {
            discount.setId(product.getId());
        }
        return discount;
    }
}
