// Replacement for AndroidUtilCode's ActivityUtils (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** The most recently created or resumed activity that is not destroyed, or null. */
    public static Activity getTopActivity() {
        Utils.getApp();
        synchronized (Utils.ACTIVITIES) {
            for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity a = Utils.ACTIVITIES.get(i);
                if (!a.isFinishing()) return a;
            }
            return Utils.ACTIVITIES.isEmpty() ? null : Utils.ACTIVITIES.getLast();
        }
    }
}
