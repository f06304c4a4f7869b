// Replacement for AndroidUtilCode's ScreenUtils (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static Point size() {
        Point p = new Point();
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            p.set(Utils.getApp().getResources().getDisplayMetrics().widthPixels, Utils.getApp().getResources().getDisplayMetrics().heightPixels);
        } else {
            wm.getDefaultDisplay().getRealSize(p);
        }
        return p;
    }

    /** Screen width in pixels. */
    public static int getScreenWidth() { return size().x; }

    /** Screen height in pixels. */
    public static int getScreenHeight() { return size().y; }
}
