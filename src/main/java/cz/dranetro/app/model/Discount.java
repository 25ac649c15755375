/*
 * Discount value object whose identity is its code: equals and hashCode both use only the code, so
 * two discounts with different ids but the same code count as one in sets and maps.
 */
package cz.dranetro.app.model;

import java.io.Serializable;

/**
 * A discount, either a product's instant discount or a discount row of the cart. Serializable,
 * as Product holds one.
 */
public class Discount implements Serializable {

    private String id;
    private String code;
    private String name;
    private String nominalValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * A price string, read with ValueChecks.parsePrice.
     */
    public String getNominalValue() {
        return nominalValue;
    }

    /**
     * Case-sensitive, so ABC and abc are different discounts; id, name and value are ignored.
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses the code only. The other discount's code must not be null.
        return o != null && o instanceof Discount && ((Discount) o).code.equals(code);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since the same code gives the same hash; a null code hashes to
        // 0.
        return code == null ? 0 : code.hashCode();
    }
}
