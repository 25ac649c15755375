/*
 * Checks Cart's totals and how add merges rows, with carts parsed by Gson from a products array.
 */
package cz.dranetro.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;

import org.junit.Test;

public class CartTest {

    /**
     * Wraps the given array as the cart's "products".
     */
    private static Cart cart(String productsJson) {
        return new Gson().fromJson("{\"products\":" + productsJson + "}", Cart.class);
    }

    @Test
    public void totalsLeaveDiscountRowsOutOfTheCountAndSubtractThemFromThePrice() {
        Cart cart = cart("[{\"product\":{\"id\":\"p1\",\"price\":\"100\"},\"count\":2},"
                + "{\"product\":{\"id\":\"d1\"},\"count\":1,\"discount\":{\"code\":\"SLEVA\",\"nominalValue\":\"50\"}}]");

        // The discount row is left out of the count, so only p1's count of 2 remains.
        assertEquals(2, cart.getItemsCount());
        // Its value is subtracted instead: 2 x 100 - 50 = 150.
        assertEquals(150.0, cart.getItemsPrice(), 0.001);
    }

    @Test
    public void emptyCartHasNoItemsAndNoPrice() {
        Cart cart = new Cart();

        assertEquals(0, cart.getItemsCount());
        assertEquals(0.0, cart.getItemsPrice(), 0.001);
    }

    @Test
    public void addMergesRowsByProductIdAndKeepsOnlyNewOnes() {
        Cart cart = cart("[{\"product\":{\"id\":\"p1\",\"price\":\"100\"},\"count\":2}]");
        CartProduct again = new Gson().fromJson("{\"product\":{\"id\":\"p1\"},\"count\":3}", CartProduct.class);
        CartProduct other = new Gson().fromJson("{\"product\":{\"id\":\"p2\"},\"count\":1}", CartProduct.class);

        // Adding p1 again merges into its row, 2 + 3 = 5; p2 is new and kept as the very instance
        // passed in.
        cart.add(again);
        cart.add(other);

        assertEquals(2, cart.getProducts().size());
        assertEquals(5, cart.getItemsCount("p1"));
        assertSame(other, cart.getCartProduct("p2"));
        // Unknown ids give a null row and a count of 0.
        assertNull(cart.getCartProduct("p3"));
        assertEquals(0, cart.getItemsCount("p3"));
    }
}
