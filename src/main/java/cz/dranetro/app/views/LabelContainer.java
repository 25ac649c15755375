/*
 * A flow layout for TextView labels. addLabel inflates and appends a label and returns a Label for
 * setting its text, background and id. onMeasure and onLayout walk the visible children in the
 * same order with the same wrapping rule, so the positions set in layout match the size reported
 * in measure, and GONE children take no space in either. Margins are part of each child's slot,
 * which is why every layout-params override produces MarginLayoutParams.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its label views out in rows, left to right, starting a new row when the next label does not
 * fit the width. The labels' margins are kept.
 */
public class LabelContainer extends ViewGroup {

    public LabelContainer(Context context) {
        super(context);
    }

    public LabelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the layout, which must be a TextView, and adds it as the last label.
     */
    public Label addLabel(int layoutId) {
        // Inflating with this as parent, but not attached, lets generateLayoutParams(AttributeSet)
        // read the margins from the XML. A root that is not a TextView throws ClassCastException
        // here.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return new Label(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit everything goes into one row.
        boolean limited = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // Used only when the width is limited. Padding is taken off first, so rows wrap at the
        // content width.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each label is measured against the whole width spec, with no space counted as used.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example with content width 300 and slots of 120, 120 and 100: the third makes 340 >
            // 300, so it opens row two, giving width 240 and the height of both rows. The x > 0
            // test puts a label wider than the row alone on its own row instead of leaving an
            // empty row before it.
            if (limited && x > 0 && x + childWidth > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            width = Math.max(width, x);
        }
        int measuredWidth = width + getPaddingLeft() + getPaddingRight();
        int measuredHeight = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the wanted size at an AT_MOST limit and takes an EXACTLY size as given.
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
                resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Walks the children the same way as onMeasure, so the rows match.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + childWidth > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // The left margin offsets the view inside its slot, and the slot width already
            // includes both margins.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through
        // generateLayoutParams(LayoutParams), which the MarginLayoutParams casts above rely on.
        return p instanceof MarginLayoutParams;
    }

    /**
     * One added label. Each setter returns this so they can be chained.
     */
    public static class Label {

        /**
         * A Label holds only the inflated view, so several Label objects for one view act on the
         * same TextView.
         */
        private final TextView view;

        public Label(TextView view) {
            this.view = view;
        }

        public Label withText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public Label withBackground(int backgroundResource) {
            view.setBackgroundResource(backgroundResource);
            return this;
        }

        public Label withId(int id) {
            view.setId(id);
            return this;
        }
    }
}
