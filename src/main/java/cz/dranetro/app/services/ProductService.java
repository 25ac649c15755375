/*
 * Runs the product calls of MiClient and reports each answer on the Otto bus. Every public method
 * builds a request, calls the client synchronously, unwraps the result and posts one event. The
 * client and the bus are looked up afresh through ActivityComponent_ on each call, using the
 * context that ProductService_ passed in. When the client throws, the exception leaves the method
 * before anything is posted, so listeners only ever hear about calls that returned.
 */
package cz.dranetro.app.services;

import android.content.Context;

import com.squareup.otto.Bus;

import java.util.ArrayList;

import cz.dranetro.app.events.ActivityComponent;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.AddProductToListEvent;
import cz.dranetro.app.events.CreateProductListEvent;
import cz.dranetro.app.events.ProductDetailEvent;
import cz.dranetro.app.events.ProductFavoriteEvent;
import cz.dranetro.app.events.ProductListsEvent;
import cz.dranetro.app.events.ProductTechSpecsEvent;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.ProductList;
import cz.dranetro.app.model.ProductListItemHolder;
import cz.dranetro.app.model.request.AddProductFavRequest;
import cz.dranetro.app.model.request.AddProductToListRequest;
import cz.dranetro.app.model.request.CreateProductListRequest;
import cz.dranetro.app.model.request.ProductDetailRequest;
import cz.dranetro.app.model.request.ProductListsRequest;
import cz.dranetro.app.model.request.ProductSpecsRequest;
import cz.dranetro.app.model.request.RemoveProductFavRequest;
import cz.dranetro.app.rest.MiClient;

/**
 * Bean for products: their details, descriptions and lists.
 * Reached as ProductService_.getInstance_(context); the screens that use it add its members.
 * <p>
 * Each call blocks (run it in the background), throws what the client throws and posts its answer
 * on the bus as the event named.
 */
public class ProductService {

    /** How many product lists one call asks for. */
    private static final int LISTS_COUNT = 100;

    /**
     * This is the application context that ProductService_ passes, and it is also the key under
     * which the ActivityComponent is looked up.
     */
    protected final Context context;

    protected ProductService(Context context) {
        this.context = context;
    }

    /** Posts {@link ProductDetailEvent}. */
    public void getProduct(String productId) {
        Product product = client().getProductDetail(new ProductDetailRequest(productId)).getResult().getProduct();
        bus().post(new ProductDetailEvent(product));
    }

    /** Posts {@link ProductTechSpecsEvent}. */
    public void getTechSpecs(String productId) {
        bus().post(new ProductTechSpecsEvent(client().getProductTechSpecs(new ProductSpecsRequest(productId)).getResult().getSpecItems()));
    }

    /** Adds the product to the favourites or removes it; posts {@link ProductFavoriteEvent}. */
    public void setFavorite(String productId, boolean favorite) {
        // The event echoes the requested flag rather than anything read from the answer. It is
        // posted only when the add or remove call returned.
        if (favorite)
            client().addProductFavorites(new AddProductFavRequest(productId));
        else
            client().removeProductFavorites(new RemoveProductFavRequest(productId));
        bus().post(new ProductFavoriteEvent(productId, favorite));
    }

    /** The signed-in user's lists; posts {@link ProductListsEvent}. */
    public void getProductLists() {
        // Makes one request with 0 and LISTS_COUNT, so the event carries only what this single
        // answer holds. No further request is made.
        bus().post(new ProductListsEvent(client().getAllProductLists(new ProductListsRequest(0, LISTS_COUNT)).getResult().getProductLists()));
    }

    /** Posts {@link AddProductToListEvent}. */
    public void addProductToList(Product product, ProductList list) {
        client().addProductToList(new AddProductToListRequest(product, list));
        // The event names only the list and not the product, so a listener that needs the product
        // must keep it itself.
        bus().post(new AddProductToListEvent(list));
    }

    /** Creates the list holding one piece of the product; posts {@link CreateProductListEvent}. */
    public void createProductList(ProductList list, Product product) {
        ArrayList<ProductListItemHolder> products = new ArrayList<>();
        // The new list starts with exactly one item, which is this product with quantity 1.
        products.add(new ProductListItemHolder().setProduct(product).setQuantity(1));
        client().createProductList(new CreateProductListRequest(list, products));
        bus().post(new CreateProductListEvent(list));
    }

    private MiClient client() {
        return component().getMiClient();
    }

    private Bus bus() {
        return component().getBus();
    }

    private ActivityComponent component() {
        // The component is not kept in a field, so each call goes through ActivityComponent_ for
        // this context again.
        return ActivityComponent_.getInstance_(context);
    }
}
