/*
 * Shows either a titled progress bar with a cancel button or an error with a repeat button, by
 * inflating progress_view into itself and switching which button is visible. showProgress and
 * setErrorState each set the title and exactly one of the two buttons to VISIBLE. The bar keeps
 * its last value in the error state.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.dranetro.app.R;

public class ProgressView extends LinearLayout {
    private TextView titleView;
    private ProgressBar progressBar;
    private Button cancelButton;
    private Button repeatButton;

    public ProgressView(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {

        // Every constructor runs this, so the four views are found before any public method uses
        // them. The layout must hold these ids with these view types.
        LayoutInflater.from(context).inflate(R.layout.progress_view, this);
        titleView = findViewById(R.id.progress_title);
        progressBar = findViewById(R.id.progress_bar);
        cancelButton = findViewById(R.id.cancelButton);
        repeatButton = findViewById(R.id.repeatButton);
    }

    public void showProgress(String title, int progress) {
        titleView.setText(title);
        // From API 24 the bar animates to the new value; before that it jumps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
        cancelButton.setVisibility(VISIBLE);
        repeatButton.setVisibility(GONE);
    }

    public void setErrorState(String title) {
        titleView.setText(title);
        cancelButton.setVisibility(GONE);
        repeatButton.setVisibility(VISIBLE);
    }

    /**
     * Listeners are set directly on the buttons, so a later call replaces the earlier one.
     */
    public void setCancelClickListener(View.OnClickListener l) {
        cancelButton.setOnClickListener(l);
    }

    public void setRepeatClickListener(View.OnClickListener l) {
        repeatButton.setOnClickListener(l);
    }
}
