// Replacement for AndroidUtilCode's LogUtils (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void d(Object... contents) { log(Log.DEBUG, contents); }

    public static void i(Object... contents) { log(Log.INFO, contents); }

    public static void w(Object... contents) { log(Log.WARN, contents); }

    public static void e(Object... contents) { log(Log.ERROR, contents); }

    /** Tag: the caller's file name; message: the contents, one per line, throwables with their trace. */
    private static void log(int priority, Object[] contents) {
        StackTraceElement[] st = new Throwable().getStackTrace();
        String tag = st.length > 2 && st[2].getFileName() != null ? st[2].getFileName() : "LogUtils";
        StringBuilder sb = new StringBuilder();
        if (contents == null) contents = new Object[]{null};
        for (Object c : contents) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(c instanceof Throwable ? Log.getStackTraceString((Throwable) c) : String.valueOf(c));
        }
        Log.println(priority, tag, sb.toString());
    }
}
