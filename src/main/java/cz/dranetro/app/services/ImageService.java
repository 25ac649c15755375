package cz.dranetro.app.services;

import android.content.Context;

/**
 * Bean for images of products and reviews.
 * Reached as ImageService_.getInstance_(context); the screens that use it add its members.
 */
public class ImageService {

    protected final Context context;

    protected ImageService(Context context) {
        this.context = context;
    }
}
