// Replacement for EaseUI's EaseImageView (not served here): only the members this app calls.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The avatar view of chat rows (shape options of the original are not used by this app). */
public class EaseImageView extends ImageView {
    public EaseImageView(Context context) {
        super(context);
    }

    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
