/*
 * Forwards drawing, alpha, colour filter, opacity and intrinsic size to one inner drawable and
 * adds no state of its own.
 */
package cz.dranetro.app.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Draws the wrapped drawable. The wrapper keeps its own bounds, so the wrapped drawable must be
 * given bounds of its own.
 */
public class WrapperDrawable extends Drawable {

    private final Drawable drawable;

    public WrapperDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // The inner drawable draws at its own bounds. setBounds on the wrapper is not passed on,
        // so resizing the wrapper moves nothing.
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports the inner drawable's size, so a layout sizes the wrapper like the inner one even
        // though the inner still needs bounds set directly.
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }
}
