package cz.dranetro.app.services;

import android.content.Context;

/**
 * Bean for products: their details, descriptions and lists.
 * Reached as ProductService_.getInstance_(context); the screens that use it add its members.
 */
public class ProductService {

    protected final Context context;

    protected ProductService(Context context) {
        this.context = context;
    }
}
