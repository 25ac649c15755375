/*
 * Shows a list of strings as a vertical stack of text rows, one per item, then an input row unless
 * showInputRow is false. rows holds one watcher per child in the same order. A watcher finds its
 * row by its index in rows, so every insert or removal changes both lists together. Typing into
 * the input row turns the text into a new focused item row and appends a fresh input row, and item
 * rows remove themselves through their own watchers. getItems reads the texts back from the
 * children.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dranetro.app.R;
import cz.dranetro.app.utils.ValueChecks;
import cz.dranetro.app.utils.WrapperDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListLayout extends LinearLayout {

    private boolean inputEnabled = true;
    private int inputLayoutId;
    private int itemLayoutId;
    /**
     * rows.get(i) watches getChildAt(i), and ItemWatcher.getPosition relies on this, so a child
     * must never be added or removed without the matching change to rows.
     */
    private ArrayList<ItemWatcher> rows = new ArrayList<>();

    public ListLayout(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    public ListLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListLayout);

        // The indices are positions in R.styleable.ListLayout. A layout attribute that is not
        // set resolves to 0.
        itemLayoutId = a.getResourceId(R.styleable.ListLayout_itemRowLayout, 0);
        inputLayoutId = a.getResourceId(R.styleable.ListLayout_inputRowLayout, 0);
        inputEnabled = a.getBoolean(R.styleable.ListLayout_showInputRow, true);
        a.recycle();
        // The layout editor preview gets sample items. At run time the list starts empty, which
        // still adds the input row.
        if(isInEditMode()) {
            setItems(Arrays.asList("hsfbs wkjhksjdfhah jdfh dfhid fvdf vdfkjvb dbfvbdfvbdfhvb fh iuhiufh fhg udfhviusdfh iuvhsdfivu dfivu dfiv dfiv fduhv idfhvidfvifb ifdi dfi dfiuv fduiv",
                                    "gfiaegf",
                    "jfihfia"));
        } else {
            setItems(new ArrayList<String>());
        }

    }

    public void setItems(List<String> items) {
        removeAllViews();
        rows.clear();

        if (ValueChecks.hasItems(items)) {
            int idx = 0;
            for (String item : items) {
                addItem(item, idx++, false);
            }
        }
        addInputRow(getChildCount());
    }

    /**
     * The item layout's root must be a TextView with a left compound drawable, which is index 0 of
     * getCompoundDrawables; without one, drawable is null at setBounds. setCompoundDrawables uses
     * bounds as given, so both drawables get their intrinsic size. With focus, the caret moves to
     * the end and the keyboard is requested, so typing continues in the new row.
     */
    private void addItem(String text, int position, boolean focus) {
        TextView v = (TextView) LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
        Drawable drawable = v.getCompoundDrawables()[0];
        Drawable leftDrawable = new WrapperDrawable(drawable);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        leftDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        v.setCompoundDrawables(leftDrawable, null, null, null);
        // The watcher registers itself and then sets the text, so afterTextChanged already fires
        // here, before the row is in rows, and leaves the row alone then.
        RemoveOnClearWatcher watcher = new RemoveOnClearWatcher(v, text);
        addView(v, position, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        rows.add(position, watcher);
        if (focus) {
            v.requestFocus();
            if (v instanceof EditText) {
                ((EditText) v).setSelection(text.length());
            }
            showKeyboard(v);
        }

    }

    private void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Callers pass the child count, so the input row always ends up last. With input disabled
     * nothing is added.
     */
    private void addInputRow(final int position) {
        if (inputEnabled) {
            TextView v = (TextView) LayoutInflater.from(getContext()).inflate(inputLayoutId, null, false);
            NewRowWatcher watcher = new NewRowWatcher(v);
            addView(v, position, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows.add(position, watcher);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public List<String> getItems() {
        ArrayList<String> items = new ArrayList<String>();
        // Every TextView child is read, the input row included. Texts that ValueChecks.hasText
        // rejects, such as the empty input row, are left out.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TextView) {
                String text = ((TextView) v).getText().toString();
                if(ValueChecks.hasText(text)) {
                    items.add(text);
                }
            }
        }
        return items;
    }

    private abstract class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * getPosition searches rows on each call rather than storing an index, so it stays right after
     * rows above it shift. It is -1 while the watcher is not in rows.
     */
    private abstract class ItemWatcher extends SimpleTextWatcher {
        public ItemWatcher(TextView v) {
            v.addTextChangedListener(this);
        }

        protected int getPosition() {
            return rows.indexOf(this);
        }
    }

    private class NewRowWatcher extends ItemWatcher {
        public NewRowWatcher(TextView v) {
            super(v);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                int position = getPosition();
                addItem(editable.toString(), position, true);
                removeViewAt(position + 1);
                rows.remove(position + 1);
                addInputRow(getChildCount());
            }
        }
    }


    private class RemoveOnClearWatcher extends ItemWatcher {
        public RemoveOnClearWatcher(TextView v, String text) {
            super(v);
            v.setText(text);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Emptying an item removes it. Focus moves to the row that now holds the same index,
            // or to the last row if the removed row was last. With no children left,
            // getChildAt(-1) returns null. A row not yet in rows (an empty item being added) stays.
            int position = getPosition();
            if (editable.length() == 0 && position >= 0) {
                removeViewAt(position);
                rows.remove(position);
                View next = getChildAt(Math.min(position, getChildCount() - 1));
                if (next != null) {
                    next.requestFocus();
                }
            }
        }
    }
}
