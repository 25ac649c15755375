/*
 * Popup view that inflates its own layout into itself and exposes a message line plus yes and no
 * buttons. Every constructor ends by calling initViews, so the child references are set before any
 * setter runs. setCode formats the code into a string resource, and the two button setters only
 * forward listeners.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cz.dranetro.app.R;

public class DiscountPopupView extends FrameLayout {

    private TextView messageView;
    private Button yesButton;
    private Button noButton;

    public DiscountPopupView(Context context) {
        super(context);
        initViews(context);
    }

    public DiscountPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DiscountPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public DiscountPopupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflating with this as root attaches the layout's children directly under this FrameLayout.
     * If the layout lacks the message, yes or no id, findViewById leaves that field null and the
     * matching setter throws.
     */
    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.product_discount_popup_layout, this);
        messageView = findViewById(R.id.message);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
    }

    public void setCode(String code){
        messageView.setText(getResources().getString(R.string.discount_dialog_message, code));
    }

    public void setYesButtonClickListener(OnClickListener listener){
        yesButton.setOnClickListener(listener);
    }

    public void setNoButtonClickListener(OnClickListener listener){
        noButton.setOnClickListener(listener);
    }
}
