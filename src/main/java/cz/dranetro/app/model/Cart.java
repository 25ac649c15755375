/*
 * Holds the cart rows returned with a token response and derives item lists, counts and totals
 * from them. Every method reads the same products list. Because add merges rows by product id, a
 * product id appears in at most one row as long as rows are added through add. A row with a
 * discount counts as a deduction rather than goods: it is skipped in the item count and subtracted
 * in the price.
 */
package cz.dranetro.app.model;

import cz.dranetro.app.utils.ValueChecks;
import cz.dranetro.app.model.response.TokenResponseResult;

import java.util.ArrayList;

public class Cart extends TokenResponseResult {

    private ArrayList<CartProduct> products;

    public ArrayList<CartProduct> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<CartProduct> products) {
        this.products = products;
    }

    /**
     * Linear search by product id. A null id returns null without touching the list, and an id
     * with no match also returns null.
     */
    public CartProduct getCartProduct(final String id) {
        if (id != null) {
            for (CartProduct cartProduct : products) {
                if (id.equals(cartProduct.getProduct().getId()))
                    return cartProduct;
            }
        }
        return null;
    }

    /**
     * Maps each row to a (count, product id) pair. A null or empty products list gives an empty,
     * non-null list.
     */
    public ArrayList<CartItem> getCartItems() {
        ArrayList<CartItem> cartItems = new ArrayList<>();
        if (ValueChecks.isNotEmpty(products)) {
            for (CartProduct cp : products) {
                cartItems.add(new CartItem(cp.getCount(), cp.getProduct().getId()));
            }
        }
        return cartItems;
    }

    /**
     * Same mapping as getCartItems, but into OrderItem objects.
     */
    public ArrayList<OrderItem> getOrderItems() {
        ArrayList<OrderItem> orderItems = new ArrayList<>();
        if (ValueChecks.isNotEmpty(products)) {
            for (CartProduct cp : products) {
                orderItems.add(new OrderItem(cp.getCount(), cp.getProduct().getId()));
            }
        }
        return orderItems;
    }

    /**
     * Sums the counts of rows without a discount only. For example, rows of 2 and 3 items plus one
     * discount row give 5.
     */
    public int getItemsCount() {
        int count = 0;
        if (ValueChecks.isNotEmpty(products)) {
            for (CartProduct cp : products) {
                if (cp.getDiscount() == null) {
                    count += cp.getCount();
                }
            }
        }
        return count;
    }

    /**
     * A regular row adds its count times the parsed product price, and a discount row subtracts
     * its count times the parsed nominal value. For example, a row of 2 at 100 and a discount row
     * of 1 at 50 give 2*100 - 1*50 = 150.
     */
    public double getItemsPrice() {
        double price = 0;
        if (ValueChecks.isNotEmpty(products)) {
            for (CartProduct cp : products) {
                price += cp.getCount() * (cp.getDiscount() == null ? ValueChecks.parsePrice(cp.getProduct().getPrice()) : -ValueChecks.parsePrice(cp.getDiscount().getNominalValue()));
            }
        }
        return price;
    }

    /**
     * Returns the count of the row whose product id matches, or 0 when none does. If several rows
     * matched, the last one would win.
     */
    public int getItemsCount(String productId) {
        int count = 0;
        if (ValueChecks.isNotEmpty(products)) {
            for (CartProduct cp : products) {
                if (cp.getProduct().getId().equals(productId))
                    count = cp.getCount();
            }
        }
        return count;
    }

    /**
     * A null or empty list is replaced by a fresh one before the merge loop.
     */
    public void add(CartProduct cartProduct) {
        if (ValueChecks.isNullOrEmpty(products))
            products = new ArrayList<>();

        // If a row with the same product id exists, its count grows by the incoming count (2 plus
        // 3 gives 5) and the incoming object is dropped. Otherwise the incoming row is appended as
        // is.
        boolean shouldAdd = true;
        for (CartProduct cp : products) {
            String productId = cp.getProduct().getId();
            if (cartProduct.getProduct().getId().equals(productId)) {
                cp.setCount(cp.getCount() + cartProduct.getCount());
                shouldAdd = false;
                break;
            }
        }

        if (shouldAdd) {
            products.add(cartProduct);
        }
    }

    /**
     * Needs a non-null products list. Compares with Discount.equals, and CartProduct.getDiscount
     * stamps each discount with its product id before the comparison.
     */
    public boolean contains(Discount discount) {
        for (CartProduct cp : products) {
            final Discount rowDiscount = cp.getDiscount();
            if (rowDiscount != null && rowDiscount.equals(discount))
                return true;
        }
        return false;
    }

    /**
     * Needs a non-null products list. Product.equals compares ids only.
     */
    public boolean contains(Product product) {
        for (CartProduct cp : products) {
            if (cp.getProduct().equals(product))
                return true;
        }
        return false;
    }
}
