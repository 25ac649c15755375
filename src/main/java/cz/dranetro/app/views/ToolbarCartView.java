/*
 * Shows a cart button with an item count in the toolbar and opens the cart screen when tapped.
 * mapCartToUI applies the current state. Callers set visible, basketLight and menuItem, and their
 * setters do not refresh the view, so mapCartToUI must be called after them. The count is read
 * from the session's CartCache on each call.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dranetro.app.R;
import cz.dranetro.app.activities.CartActivity_;
import cz.dranetro.app.cache.CartCache;
import cz.dranetro.app.session.SessionManager;
import cz.dranetro.app.model.Cart;

public class ToolbarCartView extends LinearLayout {
    public TextView counterView;
    public ImageView basketImageView;
    CartCache cache;
    public boolean visible;
    private boolean basketLight;
    private MenuItem menuItem;

    public ToolbarCartView(Context context) {
        super(context);
        init();
    }

    public ToolbarCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToolbarCartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        cache = SessionManager.getCache(getContext());
        @SuppressWarnings("ConstantConditions") View v = LayoutInflater.from(getContext()).inflate(R.layout.view_toolbar_cart, this);
        counterView = v.findViewById(R.id.counter);
        basketImageView = v.findViewById(R.id.basketImageView);
        // visible is still false here, so the first mapCartToUI hides the view and any menu item.
        afterViews();
    }

    public void afterViews() {
        mapCartToUI();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing cart activity forward and finishes
                // the activities above it instead of stacking a second one.
                CartActivity_.builderFor(getContext())
                             .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                             .start();
            }
        });
    }


    /**
     * The button shows only when visible is true and the cart holds at least one item. For
     * example, visible with 3 items shows the counter "3", while an empty cart sets the counter to
     * 0 but hides the whole view. The icon is only updated while visible.
     */
    public void mapCartToUI() {
        if (!visible) {
            setVisibility(GONE);
            if (menuItem != null) menuItem.setVisible(false);
        } else {
            int count = 0;
            Cart cart = cache.getCart();
            if (cart != null) {
                count = cart.getItemsCount();
                counterView.setVisibility(VISIBLE);
                counterView.setText(String.valueOf(count));
            } else {
                counterView.setVisibility(GONE);
            }
            if (count > 0) {
                //show cart
                setVisibility(VISIBLE);
                if (menuItem != null) menuItem.setVisible(true);
            } else {
                //hide cart
                if (menuItem != null) menuItem.setVisible(false);
                setVisibility(GONE);
            }
            if (basketLight) {
                basketImageView.setImageResource(R.drawable.ic_basket_white);
            } else {
                basketImageView.setImageResource(R.drawable.ic_basket);
            }
        }
    }

    public void setBasketLight(boolean basketLight) {
        this.basketLight = basketLight;
    }

    public Drawable getBasketDrawable() {
        return basketImageView.getDrawable();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
