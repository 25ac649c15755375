/*
 * Fills the label container with a product's badges: a green sale label when the product has sale
 * text, then, if asked for, one label per action type that has a text. getLabelText and
 * getLabelBackground map an action type name to a string and a drawable resource. A type with no
 * text mapping gets no label.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cz.dranetro.app.R;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.utils.ValueChecks;

import java.util.ArrayList;

public class ProductLabelView extends LabelContainer {
    public ProductLabelView(Context context) {
        super(context);
    }

    public ProductLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLabels(Product product) {
        addLabels(product, true);
    }

    public void addLabels(Product product, boolean includeActions) {
        // Clears old labels first, so each call replaces the current labels rather than adding to
        // them.
        removeAllViews();
        String sale = product.getSale();
        if (!TextUtils.isEmpty(sale)) {
            // The sale text is formatted into the sale_label string.
            addLabel(R.layout.view_product_label).withBackground(R.drawable.label_green_background).withText(getResources().getString(R.string.sale_label, sale));
        }

        ArrayList<String> actionTypes = product.getActionTypes();
        if (includeActions && ValueChecks.hasItems(actionTypes)) {
            for (int i = 0; i < actionTypes.size(); i++) {

                String actionType = actionTypes.get(i);
                final String label;
                // getLabelText returns 0 for an unknown type. The label is then null and the type
                // is skipped.
                final int id = getLabelText(actionType);
                if (id != 0) {
                    label = getResources().getString(id);
                } else {
                    label = null;
                }
                if (ValueChecks.hasText(label)) {
                    // The label id is the type's hash code. Labels keep the order of actionTypes,
                    // and a repeated type gets the same id each time.
                    addLabel(R.layout.view_product_label).withId(actionType.hashCode()).withText(label).withBackground(getLabelBackground(actionType));
                }
            }
        }

    }

    /**
     * maps an action type name to its label text string resource, or 0 if there is none
     */
    public static int getLabelText(String type) {
        // Comparisons are exact and case-sensitive, and a null or unlisted type returns 0. BAZAR
        // and BAZAAR are separate keys with different strings.
        int id = 0;
        if ("BAZAR".equals(type)) {
            id = R.string.labe_bazar;
        } else if ("NEWS".equals(type)) {
            id = R.string.label_news;
        } else if ("CZC".equals(type)) {
            id = R.string.label_czc;
        } else if ("PRICE".equals(type)) {
            id = R.string.label_price;
        } else if ("BAZAAR".equals(type)) {
            id = R.string.label_used;
        } else if ("ALMOST_NEW".equals(type)) {
            id = R.string.label_almost_new;
        } else if ("UNPACKED".equals(type)) {
            id = R.string.label_unpacked;
        } else if ("INSTANT_DISCOUNT".equals(type)) {
            id = R.string.label_extra_discount;
        }
        return id;
    }

    /**
     * maps an action type name to its label background drawable
     */
    public static int getLabelBackground(String type) {
        // Starts at blue, so an unlisted or null type still gets a background. BAZAR and PRICE map
        // to that same blue.
        int id = R.drawable.label_blue_background;
        if ("BAZAR".equals(type)) {
            id = R.drawable.label_blue_background;
        } else if ("NEWS".equals(type)) {
            id = R.drawable.label_green_background;
        } else if ("CZC".equals(type)) {
            id = R.drawable.label_red_background;
        } else if ("PRICE".equals(type)) {
            id = R.drawable.label_blue_background;
        } else if ("BAZAAR".equals(type)) {
            id = R.drawable.label_orange_background;
        } else if ("ALMOST_NEW".equals(type)) {
            id = R.drawable.label_blue2_background;
        } else if ("UNPACKED".equals(type)) {
            id = R.drawable.label_cyan_background;
        } else if ("INSTANT_DISCOUNT".equals(type)) {
            id = R.drawable.label_yellow_background;
        }
        return id;
    }
}
