// Stand-in for the JPush SDK (its native code and the vendor's push server cannot be had here): in memory, only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;

/** Keeps the push settings in memory; there is no push server to register with. */
public class JPushInterface {
    private static volatile boolean debugMode;
    private static volatile Context appContext;
    private static volatile String alias = "";

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debugMode) Log.d("JPush", "init (in-memory stand-in)");
    }

    /** Sets the device alias ("" clears it; null keeps it) and reports the result to callback. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (alias != null) JPushInterface.alias = alias;
        if (debugMode) Log.d("JPush", "alias set to '" + JPushInterface.alias + "'");
        if (callback != null) callback.gotResult(0, JPushInterface.alias, Collections.<String>emptySet());
    }
}
