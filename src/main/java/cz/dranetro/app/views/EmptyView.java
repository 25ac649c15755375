/*
 * Vertical placeholder built in code from an icon, a title and a description, each centered
 * horizontally with a top margin, and with both texts capped at a maximum width. Content comes
 * either from the EmptyView XML attributes read during init or from the public setters, and clear
 * blanks all three children so the same view can be reused.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dranetro.app.R;

public class EmptyView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;

    public EmptyView(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The children must exist before the attributes are read, because setIcon and the text setters
     * called from the loop write into them.
     */
    private void init(Context context, AttributeSet attrs){
        iconView = new ImageView(context);
        iconView.setLayoutParams(createDefaultParams(context));
        // Children are added in order icon, title, description, which together with the vertical
        // orientation fixes their top-to-bottom order.
        addView(iconView);

        titleView = new TextView(context);
        titleView.setLayoutParams(createDefaultParams(context));
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.empty_view_text_max_width));
        addView(titleView);

        descriptionView = new TextView(context);
        descriptionView.setLayoutParams(createDefaultParams(context));
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.empty_view_text_max_width));
        addView(descriptionView);

        setOrientation(VERTICAL);

        // getIndexCount counts only attributes that carry a value, so an attribute left out of the
        // XML leaves its child empty. With null attrs, as from the one-argument constructor, there
        // are normally none to visit.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            // attribute positions: 0 icon, 1 title, 2 description
            switch (index) {
                case R.styleable.EmptyView_emptyIcon:
                    // A missing resource id falls back to 0, which shows no image.
                    setIcon(a.getResourceId(index, 0));
                    break;
                case R.styleable.EmptyView_emptyTitle:
                    setTitleText(a.getText(index));
                    break;
                case R.styleable.EmptyView_emptyTitleDescription:
                    setDescriptionText(a.getText(index));
                    break;
            }
        }
        // The TypedArray has to be recycled after the last read, and must not be read from
        // afterwards.
        a.recycle();
    }

    public void setIcon(int icon){
        iconView.setImageResource(icon);
    }

    public void setTitleText(CharSequence titleText){
        titleView.setText(titleText);
    }

    public void setTitleText(int titleText){
        titleView.setText(titleText);
    }

    public void setDescriptionText(CharSequence descriptionText){
        descriptionView.setText(descriptionText);
    }

    public void setDescriptionText(int descriptionText){
        descriptionView.setText(descriptionText);
    }

    /**
     * Builds a fresh params object for each caller: wrap-content in both directions, centered
     * horizontally in this vertical layout, with a top margin taken in pixels from the margin_12
     * dimension.
     */
    private LayoutParams createDefaultParams(Context context){
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_12);
        return params;
    }

    /**
     * Resource id 0 removes the image and empty strings blank the texts, but the view itself stays
     * visible.
     */
    public void clear(){
        iconView.setImageResource(0);
        titleView.setText("");
        descriptionView.setText("");
    }
}
