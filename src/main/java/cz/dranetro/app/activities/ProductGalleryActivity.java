/*
 * Shows a product's photos in a swipeable pager, one full page per entry of items, and reports
 * each page the user swipes to. setupViews builds an adapter whose pages are ImageViews filled by
 * ImageService, moves to selectedImage, and only then registers the listener that posts
 * GalleryPageSelectedEvent on the activity component's bus. Because the listener is added after
 * the jump, the starting page posts no event; only later page changes do.
 */
package cz.dranetro.app.activities;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.services.ImageService;
import cz.dranetro.app.services.ImageService_;

/**
 * A product's photos, one a page, starting at the extra "selectedImage"; each page chosen is posted
 * as {@link GalleryPageSelectedEvent}, which the product's detail follows.
 */
public class ProductGalleryActivity extends MiActivity {

    protected ArrayList<String> items;
    protected int selectedImage;
    protected String productId;

    ViewPager pager;

    @Override
    protected void setupViews() {
        super.setupViews();
        final ImageService imageService = ImageService_.getInstance_(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null items gives a pager with no pages, so instantiateItem is never asked for
                // a position.
                return items == null ? 0 : items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the page and
                // its key are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ProductGalleryActivity.this);
                // The position is within 0..getCount()-1, so items is non-null here and get cannot
                // go out of range.
                imageService.loadImage(items.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same ImageView that instantiateItem added, keeping only the pages
                // the pager holds alive in the container.
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter so the pager knows the page count, and before the listener exists
        // so no event is posted for it.
        pager.setCurrentItem(selectedImage);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                activityComponent.getBus().post(new GalleryPageSelectedEvent(position));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartUi();
    }

    /**
     * Nothing to load: the photos come with the intent.
     */
    public void onStartUi() {
    }

    public void closeGallery() {
        finish();
    }

    /** The photo chosen in the gallery, by its position. */
    public static class GalleryPageSelectedEvent {

        /**
         * The zero-based page index, as ViewPager reported it.
         */
        private final int position;

        public GalleryPageSelectedEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
