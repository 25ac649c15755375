/*
 * Shows how ratings spread over five levels as five progress bars from the rating_distribution
 * layout. setDistribution turns counts into whole percentages of their total and passes them to
 * setPercentages, which animates each bar where the platform allows.
 */
package cz.dranetro.app.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cz.dranetro.app.R;

public class RatingDistributionView extends FrameLayout {

    private ProgressBar bar1;
    private ProgressBar bar2;
    private ProgressBar bar3;
    private ProgressBar bar4;
    private ProgressBar bar5;

    public RatingDistributionView(Context context) {
        super(context);
        initViews(context);
    }

    public RatingDistributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RatingDistributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RatingDistributionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.rating_distribution, this);

        bar1 = findViewById(R.id.distribution_1);
        bar2 = findViewById(R.id.distribution_2);
        bar3 = findViewById(R.id.distribution_3);
        bar4 = findViewById(R.id.distribution_4);
        bar5 = findViewById(R.id.distribution_5);
    }

    public void setDistribution(int r1, int r2, int r3, int r4, int r5) {
        // Example: counts 1, 1, 1, 0, 0 give a total of 3 and bars of 33, 33, 33, 0, 0. Integer
        // division truncates, so the bars can add up to less than 100. A total of 0 sets all bars
        // to 0 instead of dividing by zero. r * 100 exceeds the int range once a count passes
        // 21474836.
        int total = r1 + r2 + r3 + r4 + r5;
        if (total > 0) {
            setPercentages(r1 * 100 / total, r2 * 100 / total, r3 * 100 / total, r4 * 100 / total, r5 * 100 / total);
        } else {
            setPercentages(0, 0, 0, 0, 0);
        }
    }

    public void setPercentages(int r1, int r2, int r3, int r4, int r5) {
        setBarProgress(bar1, r1, true);
        setBarProgress(bar2, r2, true);
        setBarProgress(bar3, r3, true);
        setBarProgress(bar4, r4, true);
        setBarProgress(bar5, r5, true);
    }

    private void setBarProgress(ProgressBar bar, int progress, boolean animate) {
        // The animated setProgress overload exists from API 24. Older versions set the value
        // without the animate flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bar.setProgress(progress, animate);
        } else {
            bar.setProgress(progress);
        }
    }
}
