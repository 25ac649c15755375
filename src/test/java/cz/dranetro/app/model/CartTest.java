package cz.dranetro.app.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class CartTest {

    private static Cart cart(String productsJson) {
        return new Gson().fromJson("{\"products\":" + productsJson + "}", Cart.class);
    }

    @Test
    public void totalsLeaveDiscountRowsOutOfTheCountAndSubtractThemFromThePrice() {
        Cart cart = cart("[{\"product\":{\"id\":\"p1\",\"price\":\"100\"},\"count\":2},"
                + "{\"product\":{\"id\":\"d1\"},\"count\":1,\"discount\":{\"code\":\"SLEVA\",\"nominalValue\":\"50\"}}]");

        assertEquals(2, cart.getItemsCount());
        assertEquals(150.0, cart.getItemsPrice(), 0.001);
    }

    @Test
    public void emptyCartHasNoItemsAndNoPrice() {
        Cart cart = new Cart();

        assertEquals(0, cart.getItemsCount());
        assertEquals(0.0, cart.getItemsPrice(), 0.001);
    }
}
