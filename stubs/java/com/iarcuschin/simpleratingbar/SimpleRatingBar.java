// Stand-in for com.iarcuschin:simpleratingbar, which no registry here serves: a plain View with only
// the members the app's screens call. It draws nothing.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps only a rating float that setRating stores as given. The AttributeSet goes to View alone,
 * so unlike the library, which reads its star attributes from XML, the rating always starts at 0.
 */
public class SimpleRatingBar extends View {

    private float rating;

    public SimpleRatingBar(Context context) {
        super(context);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stars shown, 0 to 5. */
    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }
}
