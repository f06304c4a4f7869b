// Replacement for AndroidUtilCode's ToastUtils (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Toast current;

    private ToastUtils() {
    }

    /** Shows text as a short toast on the main thread, replacing the previous one. */
    public static void showShort(final CharSequence text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (current != null) current.cancel();
                current = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
                current.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
