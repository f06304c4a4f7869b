// Replacement for CalendarView (huanghaibin)'s CalendarLayout (not served here): only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** Vertical holder of a CalendarView and the content below it; this replacement has no shrunk week mode. */
public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** True while the calendar child shows its full month grid. */
    public boolean isExpand() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof CalendarView) return v.getVisibility() == VISIBLE && !((CalendarView) v).isYearSelectLayoutVisible();
        }
        return false;
    }
}
