/*
 * Checks the Cart rules the cart and order screens rely on: finding products and discounts, the
 * discount id copied from its row, and the items sent for cart and order requests. Every case
 * reads one shared cart parsed by Gson, holding a product row and a discount row.
 */
package cz.dranetro.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;

/** The cart's rules the cart and order screens rest on (Cart.add merging is in CartTest). */
public class CartRulesTest {

    private static final Gson GSON = new Gson();

    /**
     * Row 0 is product p1 at 100 with count 2; row 1 is a discount row whose product id is
     * "discount-SLEVA" and whose discount has code SLEVA worth 50.
     */
    private final Cart cart = GSON.fromJson("{\"products\":["
            + "{\"product\":{\"id\":\"p1\",\"price\":\"100\"},\"count\":2},"
            + "{\"product\":{\"id\":\"discount-SLEVA\"},\"count\":1,\"discount\":{\"code\":\"SLEVA\",\"nominalValue\":\"50\"}}]}", Cart.class);

    @Test
    public void containsFindsADiscountByCodeAndAProductById() {
        // A Discount is found by its code alone.
        assertTrue(cart.contains(GSON.fromJson("{\"code\":\"SLEVA\"}", Discount.class)));
        assertFalse(cart.contains(GSON.fromJson("{\"code\":\"JINA\"}", Discount.class)));
        // A Product is found by id; a different price does not matter.
        assertTrue(cart.contains(GSON.fromJson("{\"id\":\"p1\",\"price\":\"999\"}", Product.class)));
        assertFalse(cart.contains(GSON.fromJson("{\"id\":\"p2\"}", Product.class)));
    }

    @Test
    public void getDiscountStampsTheRowsProductIdOnTheDiscount() {
        CartProduct row = cart.getProducts().get(1);
        assertEquals("discount-SLEVA", row.getDiscount().getId());
        // Changing the returned discount's id does not last: the next getDiscount call again
        // carries the row's product id.
        row.getDiscount().setId("other");
        assertEquals("discount-SLEVA", row.getDiscount().getId());
    }

    @Test
    public void cartAndOrderItemsCarryEveryRowsProductIdAndCount() {
        // Both lists include the discount row as well, as its product id with count 1.
        ArrayList<CartItem> cartItems = cart.getCartItems();
        ArrayList<OrderItem> orderItems = cart.getOrderItems();
        assertEquals(2, cartItems.size());
        assertEquals(2, orderItems.size());
        assertEquals("p1", cartItems.get(0).getProductId());
        assertEquals(2, cartItems.get(0).getCount());
        assertEquals("discount-SLEVA", orderItems.get(1).getProductId());
        assertEquals(1, orderItems.get(1).getCount());
        // An empty cart yields empty lists, not null.
        assertTrue(new Cart().getCartItems().isEmpty());
        assertTrue(new Cart().getOrderItems().isEmpty());
    }
}
