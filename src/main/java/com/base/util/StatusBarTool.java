/*
 * Switches the status bar to dark icons or back on Flyme and MIUI builds, using reflection on
 * vendor fields and methods that stock Android lacks. Each setter returns true only when every
 * reflective step succeeds; any exception is swallowed and yields false. isMIUIorFlyme probes for
 * the same class and fields without touching a window.
 */
package com.base.util;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarTool {

    //设置Flyme 系统下的状态栏字体颜色
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null target; meizuFlags is
                // read from this window's own parameters.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // When dark, OR sets the bit; otherwise AND with its complement clears only that
                // bit, and other flags are left intact.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the edited parameters back makes the window apply the change.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                // not a Flyme build
            }
        }
        return result;

    }

    // 设置MIUI 系统下的状态栏字体颜色
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {

        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Throws on non-MIUI builds, and the catch below turns that into false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // Looked up on the window's runtime class. Both branches pass the flag as the
                // second argument, and the first is the flag to turn it on or 0 to turn it off.
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏亮色且黑色字体
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
                result = true;

            } catch (Exception e) {
                // not a MIUI build
            }


        }
        return result;

    }

    /* Return: true on MIUI or Flyme, otherwise false;
            */
    public static boolean isMIUIorFlyme(){
        boolean isMIUI;
        try {
            // Also returns true for Flyme: when the MIUI class is missing, finding both Meizu
            // fields sets isMIUI as well.
            Class.forName("android.view.MiuiWindowManager$LayoutParams");
            isMIUI = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                isMIUI = true;
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
                isMIUI = false;
            }
        }

        return isMIUI;
    }
}
