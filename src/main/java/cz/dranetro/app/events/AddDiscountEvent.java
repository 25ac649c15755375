/*
 * Bus message carrying the added Discount, fixed at construction; the reference is kept as given,
 * so subscribers see the poster's object.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.Discount;

/**
 * Posted when a discount has been added to the cart.
 */
public class AddDiscountEvent {

    private final Discount discount;

    public AddDiscountEvent(Discount discount) {
        this.discount = discount;
    }

    public Discount getDiscount() {
        return discount;
    }
}
