/*
 * Chooses the cart's source on every call from the session's sign-in state: the server through
 * MiClient, or the device table through the ORMLite DAO. Every public call ends the same way. It
 * re-reads the whole cart from that source, stores it in the session cache, and only then posts
 * its event, so a subscriber reading the cache sees the posted cart. Writes to the server always
 * send the full list of cart items.
 */
package cz.dranetro.app.services;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import cz.dranetro.app.cache.DatabaseHelper;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.AddDiscountEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.events.MergeCartEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.model.Cart;
import cz.dranetro.app.model.CartProduct;
import cz.dranetro.app.model.Discount;
import cz.dranetro.app.model.LocalCartProduct;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.request.CartRequest;
import cz.dranetro.app.model.request.CheckDiscountCodeRequest;
import cz.dranetro.app.model.request.ClearCartRequest;
import cz.dranetro.app.model.request.RemoveDiscountRequest;
import cz.dranetro.app.model.request.UpdateCartRequest;
import cz.dranetro.app.rest.MiClient;
import cz.dranetro.app.session.SessionManager;
import cz.dranetro.app.session.SessionManager_;

/**
 * Bean for the cart: the signed-in user's cart and its changes.
 * Reached as CartService_.getInstance_(context); the screens that use it add its members.
 * <p>
 * Signed in, the cart is the server's; signed out, it is the device's {@link LocalCartProduct} rows,
 * merged into the user's cart after sign-in ({@link #mergeLocalCart()}). The calls block: run them
 * off the main thread. Each puts the resulting cart into the session's cache and posts it on the bus.
 */
public class CartService {

    protected final Context context;

    protected CartService(Context context) {
        this.context = context;
    }

    /**
     * The current cart, posted as {@link GetCartEvent}.
     */
    public Cart loadCart() throws SQLException {
        Cart cart = fetchCart();
        publish(cart);
        post(new GetCartEvent(cart));
        return cart;
    }

    /**
     * Adds one piece of the product to the cart, posted as {@link UpdateCartEvent}.
     */
    public Cart addProduct(Product product) throws SQLException {
        if (isLoggedIn()) {
            // The cart is read first because the update below replaces the whole cart, so the new
            // row must be added to what is already there.
            Cart cart = fetchCart();
            CartProduct cartProduct = new CartProduct();
            cartProduct.setProduct(product);
            cartProduct.setCount(1);
            cart.add(cartProduct);
            // The cart edited here is not the one returned; updated() reads it again, so the
            // caller gets the server's result.
            client().updateCart(new UpdateCartRequest(cart.getCartItems()));
        } else {
            Dao<LocalCartProduct, String> dao = dao();
            // Rows are keyed by product id, so a product already in the table has its count
            // raised, for example from 2 to 3, rather than getting a second row.
            LocalCartProduct row = dao.queryForId(product.getId());
            if (row == null)
                row = new LocalCartProduct(product);
            else
                row.setCount(row.getCount() + 1);
            dao.createOrUpdate(row);
        }
        return updated();
    }

    /**
     * Stores the cart's rows and counts as the whole cart (rows left out are dropped), posted as
     * {@link UpdateCartEvent}.
     */
    public Cart updateCart(Cart cart) throws SQLException {
        if (isLoggedIn()) {
            // Sends the given rows as the full list; rows left out are not sent at all.
            client().updateCart(new UpdateCartRequest(cart.getCartItems()));
        } else {
            Dao<LocalCartProduct, String> dao = dao();
            Set<String> kept = new HashSet<>();
            // A null product list keeps no rows, so the loop below deletes the whole table.
            if (cart.getProducts() != null)
                for (CartProduct cp : cart.getProducts()) {
                    LocalCartProduct row = dao.queryForId(cp.getProduct().getId());
                    // Products not already in the table are skipped, so this path only changes
                    // counts and deletes rows; it never adds any.
                    if (row != null) {
                        // Counts are copied as given, 0 included, so a row with count 0 stays in
                        // the table.
                        row.setCount(cp.getCount());
                        dao.update(row);
                        kept.add(row.getId());
                    }
                }
            // Example: the table holds A(2) and B(1) and the given cart holds A with count 5; A is
            // saved as 5, then B, which was not kept, is deleted.
            for (LocalCartProduct row : dao.queryForAll())
                if (!kept.contains(row.getId()))
                    dao.deleteById(row.getId());
        }
        return updated();
    }

    /**
     * Empties the cart, posted as {@link UpdateCartEvent}.
     */
    public Cart clearCart() throws SQLException {
        if (isLoggedIn())
            client().clearCart(new ClearCartRequest());
        else
            DatabaseHelper.getInstance(context).clearLocalCart();
        return updated();
    }

    /**
     * Adds a discount code to the signed-in user's cart; posts {@link AddDiscountEvent} with the
     * cart's discount of that code and the cart as {@link UpdateCartEvent}.
     */
    public Cart addDiscount(String code) throws SQLException {
        // Calls the server whatever the sign-in state; if the call throws, the cart is neither
        // reloaded nor posted.
        client().checkDiscountCode(new CheckDiscountCodeRequest(code));
        Cart cart = updated();
        // UpdateCartEvent has already been posted here. Codes are matched ignoring case, unlike
        // Discount.equals, and an event is posted for each matching row: a code on three rows
        // posts three events, an unmatched code posts none. A row's discount code must not be
        // null.
        if (cart.getProducts() != null)
            for (CartProduct cp : cart.getProducts())
                if (cp.getDiscount() != null && cp.getDiscount().getCode().equalsIgnoreCase(code))
                    post(new AddDiscountEvent(cp.getDiscount()));
        return cart;
    }

    /**
     * Removes a discount from the signed-in user's cart, posted as {@link UpdateCartEvent}.
     */
    public Cart removeDiscount(Discount discount) throws SQLException {
        client().removeDiscount(new RemoveDiscountRequest(discount));
        return updated();
    }

    /**
     * After sign-in: adds the device's rows to the user's cart on the server and empties the
     * device's table; the merged cart is posted as {@link MergeCartEvent}.
     */
    public Cart mergeLocalCart() throws SQLException {
        // Reads from the server directly, not through fetchCart, so the merge reads the user's
        // cart whatever isLoggedIn reports at that moment.
        Cart cart = client().getCart(new CartRequest()).getResult();
        ArrayList<CartProduct> local = localCart().getProducts();
        // An empty table means no server write, and the cart from the first read is the one
        // published.
        if (!local.isEmpty()) {
            for (CartProduct cp : local)
                cart.add(cp);
            // The update runs before the table is cleared, so if it throws, the device's rows
            // survive for a later merge.
            client().updateCart(new UpdateCartRequest(cart.getCartItems()));
            DatabaseHelper.getInstance(context).clearLocalCart();
            // Read again so the posted cart shows the server's result of the merge, not the
            // locally combined object.
            cart = client().getCart(new CartRequest()).getResult();
        }
        publish(cart);
        post(new MergeCartEvent(cart));
        return cart;
    }

    /**
     * Shared tail of every change: read the cart, store it in the cache, then post, in that order.
     */
    private Cart updated() throws SQLException {
        Cart cart = fetchCart();
        publish(cart);
        post(new UpdateCartEvent(cart));
        return cart;
    }

    private Cart fetchCart() throws SQLException {
        return isLoggedIn() ? client().getCart(new CartRequest()).getResult() : localCart();
    }

    /**
     * The device's rows as a cart.
     */
    private Cart localCart() throws SQLException {
        // Always returns a cart that has a list, empty when the table is, which mergeLocalCart
        // relies on when it calls isEmpty.
        ArrayList<CartProduct> products = new ArrayList<>();
        for (LocalCartProduct row : dao().queryForAll()) {
            // Only the fields the row stores are copied; every other Product field keeps the value
            // a new Product has.
            Product product = new Product();
            product.setId(row.getId());
            product.setName(row.getName());
            product.setThumbUrl(row.getThumbUrl());
            product.setNormalPrice(row.getNormalPrice());
            product.setHasGift(row.hasGift());
            CartProduct cp = new CartProduct();
            cp.setProduct(product);
            cp.setCount(row.getCount());
            cp.setIsBonusType(row.isBonusType());
            products.add(cp);
        }
        Cart cart = new Cart();
        cart.setProducts(products);
        return cart;
    }

    private void publish(Cart cart) {
        SessionManager.getCache(context).setCart(cart);
    }

    private void post(Object event) {
        ActivityComponent_.getInstance_(context).getBus().post(event);
    }

    private boolean isLoggedIn() {
        return SessionManager_.getInstance_(context).isLoggedIn();
    }

    private MiClient client() {
        return ActivityComponent_.getInstance_(context).getMiClient();
    }

    private Dao<LocalCartProduct, String> dao() throws SQLException {
        return DatabaseHelper.getInstance(context).getLocalCartDao();
    }
}
