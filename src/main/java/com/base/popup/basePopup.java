/*
 * Builds a full-width, content-high Solve7PopupWindow around a given view and tracks it in one
 * reusable field. initpopupWindow dims the activity window to half alpha at once and restores it
 * on dismiss; initPopNoShadow leaves the background alone and calls the closeAfter hook instead.
 * Either dismiss listener clears the field and ShowFlag, so the next init builds a fresh window,
 * while an init on a window still present only reconfigures it.
 */
package com.base.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class basePopup{

    public Boolean ShowFlag = false;

    public interface Itf_see {
        void seemore();

        void remove();

        void cancel();
    }

    public interface Itf_yes_no_select {
        void yes();

        void no();
    }

    public interface Itf_select {
        void selectOption(int optionFlag);
    }

    public interface Itf_select_1 {
        void selectOption(String id, String name_Str);
    }

    public Solve7PopupWindow popupWindow;

    @SuppressLint("WrongConstant")
    public void initpopupWindow(View view, final Activity activity, int anim) {

        if (popupWindow == null) {
            popupWindow = new Solve7PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // An anim of 0 keeps the window's current animation style.
        if (anim != 0) {
            popupWindow.setAnimationStyle(anim);
        }
        // Dimming happens here at setup, before the window is shown.
        backgroundAlpha(0.5f, activity);// 0.0-1.0
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f, activity);
                popupWindow = null;
                ShowFlag = false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This second call replaces the mode set just above, so adjust-resize is the mode kept.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Lets the window be placed past the screen edges.
        popupWindow.setClippingEnabled(false);

    }

    @SuppressLint("WrongConstant")
    public void initPopNoShadow(View view, final Activity activity, int anim) {

        if (popupWindow == null) {
            popupWindow = new Solve7PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (anim != 0) {
            popupWindow.setAnimationStyle(anim);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
                ShowFlag = false;
                closeAfter();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setClippingEnabled(false);

    }
    public void closePop(){
        // Dismissing runs the listener set at init, which nulls the field, so a second call does
        // nothing.
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public static void backgroundAlpha(float bgAlpha,  Activity act) {
        // Changes the alpha of the whole activity window, 0 transparent to 1 opaque.
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        act.getWindow().setAttributes(lp);
    }

    /**
     * Empty here; run after initPopNoShadow's popup is dismissed, and a subclass can override it.
     */
    public void closeAfter(){

    }
}
