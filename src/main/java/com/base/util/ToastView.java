/*
 * Static shortcuts that show a toast through RxToast.INSTANCE.normal, either from an int with an
 * explicit long or short duration or from a string; both string overloads make the same
 * one-argument call, so they behave alike.
 */
package com.base.util;

import android.widget.Toast;

import com.base.widget.RxToast;

public class ToastView {

    public static void showToastLong(int stringformat){
        RxToast.INSTANCE.normal(stringformat, Toast.LENGTH_LONG, false);
    }
    public static void showToastShort(int stringformat){
        RxToast.INSTANCE.normal(stringformat, Toast.LENGTH_SHORT, false);
    }

    public static void showToastShort(String string){
        RxToast.INSTANCE.normal(string);
    }
    public static void showToastLong(String string){
        RxToast.INSTANCE.normal(string);
    }

}
