/*
 * Downloads images off the main thread on a small pool and hands each decoded bitmap back to the
 * view's UI thread through View.post. The executor is an instance field, so every caller of the
 * same service shares the same two threads.
 */
package cz.dranetro.app.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cz.dranetro.app.utils.Logger;

/**
 * Bean for images of products and reviews.
 * Reached as ImageService_.getInstance_(context); the screens that use it add its members.
 */
public class ImageService {

    private static final String TAG = "ImageService";

    protected final Context context;
    /**
     * Two daemon threads named image-loader: at most two downloads run at once, further ones
     * queue, and the threads never keep the process alive.
     */
    private final ExecutorService loader = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-loader");
            t.setDaemon(true);
            return t;
        }
    });

    protected ImageService(Context context) {
        this.context = context;
    }

    /**
     * Loads the image at the URL in the background and shows it in the view; the view keeps what
     * it shows when the image can't be had.
     */
    public void loadImage(final String url, final ImageView view) {
        if (url == null)
            return;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream on every path, errors included.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data that is not an image, and in that case
                    // the view is left alone.
                    if (bitmap != null)
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                } catch (Exception e) {
                    // Any failure, a malformed URL or a network error included, is logged and
                    // swallowed; the caller is never told.
                    Logger.error(TAG, "Image not loaded: " + url, e);
                }
            }
        });
    }
}
