// Replacement for SimpleRatingBar (willy)'s ScaleRatingBar (not served here): only the members this app calls.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A BaseRatingBar whose stars pop (scale up and back) when they become filled. */
public class ScaleRatingBar extends BaseRatingBar {
    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void onStarFilled(View star, float part) {
        if (part > 0 && star.isAttachedToWindow()) {
            star.setScaleX(1.2f);
            star.setScaleY(1.2f);
            star.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
    }
}
