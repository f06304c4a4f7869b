// Replacement for AndroidUtilCode's SnackbarUtils (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import android.support.design.widget.Snackbar;
import android.view.View;

import java.lang.ref.WeakReference;

public final class SnackbarUtils {
    private static final int COLOR_WARNING = 0xFFFFC107;
    private static WeakReference<Snackbar> last;
    private final View parent;
    private CharSequence message = "";

    private SnackbarUtils(View parent) {
        this.parent = parent;
    }

    public static SnackbarUtils with(View parent) {
        return new SnackbarUtils(parent);
    }

    public SnackbarUtils setMessage(CharSequence msg) {
        message = msg;
        return this;
    }

    /** Shows the message for a short time on the warning (amber) background. */
    public void showWarning() {
        Snackbar bar = Snackbar.make(parent, message, Snackbar.LENGTH_SHORT);
        bar.getView().setBackgroundColor(COLOR_WARNING);
        last = new WeakReference<>(bar);
        bar.show();
    }

    /** The view of the last shown snackbar, or null. */
    public static View getView() {
        Snackbar bar = last == null ? null : last.get();
        return bar == null ? null : bar.getView();
    }
}
