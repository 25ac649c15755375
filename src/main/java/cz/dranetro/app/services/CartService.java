package cz.dranetro.app.services;

import android.content.Context;

import com.squareup.otto.Bus;

import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.AddDiscountEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.model.Cart;
import cz.dranetro.app.model.CartProduct;
import cz.dranetro.app.model.Discount;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.request.CartRequest;
import cz.dranetro.app.model.request.CheckDiscountCodeRequest;
import cz.dranetro.app.model.request.UpdateCartRequest;
import cz.dranetro.app.rest.MiClient;

/**
 * Bean for the cart: the signed-in user's cart and its changes.
 * Reached as CartService_.getInstance_(context); the screens that use it add its members.
 * <p>
 * Each call blocks (run it in the background), throws what the client throws and posts its answer
 * on the bus as the event named.
 */
public class CartService {

    protected final Context context;

    protected CartService(Context context) {
        this.context = context;
    }

    /** Loads the cart; posts {@link GetCartEvent}. */
    public Cart getCart() {
        Cart cart = client().getCart(new CartRequest()).getResult();
        bus().post(new GetCartEvent(cart));
        return cart;
    }

    /**
     * Adds one piece of the product to the user's cart and sends the whole cart; posts
     * {@link UpdateCartEvent} with it.
     */
    public void addProduct(Product product) {
        Cart cart = client().getCart(new CartRequest()).getResult();
        CartProduct cartProduct = new CartProduct();
        cartProduct.setProduct(product);
        cartProduct.setCount(1);
        cart.add(cartProduct);
        client().updateCart(new UpdateCartRequest(cart.getCartItems()));
        bus().post(new UpdateCartEvent(cart));
    }

    /** Applies the discount's code to the cart; posts {@link AddDiscountEvent}. */
    public void addDiscount(Discount discount) {
        client().checkDiscountCode(new CheckDiscountCodeRequest(discount.getCode()));
        bus().post(new AddDiscountEvent(discount));
    }

    private MiClient client() {
        return ActivityComponent_.getInstance_(context).getMiClient();
    }

    private Bus bus() {
        return ActivityComponent_.getInstance_(context).getBus();
    }
}
