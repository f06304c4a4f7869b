// Replacement for AndroidUtilCode's SPUtils (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * Wraps a new SPUtils on each call and uses spName as given; the library caches one per name
     * and substitutes blank names.
     */
    public static SPUtils getInstance(String spName) {
        return new SPUtils(Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE));
    }

    public void put(String key, String value) { sp.edit().putString(key, value).apply(); }

    public void put(String key, int value) { sp.edit().putInt(key, value).apply(); }

    public void put(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }

    public String getString(String key) { return getString(key, ""); }

    public String getString(String key, String defaultValue) { return sp.getString(key, defaultValue); }

    public int getInt(String key) { return getInt(key, -1); }

    public int getInt(String key, int defaultValue) { return sp.getInt(key, defaultValue); }

    public boolean getBoolean(String key, boolean defaultValue) { return sp.getBoolean(key, defaultValue); }

    public void clear() { sp.edit().clear().apply(); }
}
