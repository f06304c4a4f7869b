// Replacement for KLog's KLog (not served here): only the members this app calls.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void d(Object msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... objects) {
        StringBuilder sb = new StringBuilder();
        if (objects == null) objects = new Object[]{null};
        for (int i = 0; i < objects.length; i++) {
            if (objects.length > 1) sb.append("Param[").append(i).append("] = ");
            sb.append(objects[i]);
            if (i < objects.length - 1) sb.append('\n');
        }
        Log.d(tag == null ? DEFAULT_TAG : tag, sb.toString());
    }

    /** Logs json pretty-printed (indent 4), or as is when it is not a JSON object/array. */
    public static void json(String tag, String json) {
        String out = String.valueOf(json);
        try {
            String t = out.trim();
            if (t.startsWith("{")) out = new JSONObject(t).toString(4);
            else if (t.startsWith("[")) out = new JSONArray(t).toString(4);
        } catch (JSONException ignored) {
        }
        Log.d(tag == null ? DEFAULT_TAG : tag, out);
    }
}
