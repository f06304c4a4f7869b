// Replacement for AndroidUtilCode's Utils (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class Utils {
    private static Application app;
    /** Live activities, the most recently created/resumed last. */
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) { toTop(a); }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { toTop(a); }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { synchronized (ACTIVITIES) { ACTIVITIES.remove(a); } }
    };

    private Utils() {
    }

    private static void toTop(Activity a) {
        synchronized (ACTIVITIES) {
            ACTIVITIES.remove(a);
            ACTIVITIES.addLast(a);
        }
    }

    public static void init(Application application) {
        if (application == null || application == app) return;
        if (app != null) app.unregisterActivityLifecycleCallbacks(CALLBACKS);
        synchronized (ACTIVITIES) { ACTIVITIES.clear(); }
        app = application;
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    /** The Application given to init, or else the process's current one (found through ActivityThread). */
    static Application getApp() {
        // Unlike the library's public getApp, which reflects only while no Application is set,
        // this asks ActivityThread on every call and re-runs init when the answer differs.
        try {
            Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (current instanceof Application) init((Application) current);
        } catch (Exception ignored) {
        }
        if (app == null) throw new IllegalStateException("call Utils.init(Application) first");
        return app;
    }
}
