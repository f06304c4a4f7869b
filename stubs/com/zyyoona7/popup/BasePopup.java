// Replacement for EasyPopup's BasePopup (zyyoona7, not served here): only the members this app calls.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow built on first show: {@link #initAttributes()} sets the chained options, then the
 * content view is inflated and passed to {@link #initViews(View)}. Optionally dims the activity behind it.
 */
@SuppressWarnings("unchecked")
public abstract class BasePopup<T extends BasePopup<T>> {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean dimEnable, focusAndOutside = true;
    private float dimValue = 0.7f;
    private int animationStyle = -1;
    private ColorDrawable dimDrawable;

    protected abstract void initAttributes();

    protected abstract void initViews(View view);

    public T setContext(Context context) {
        this.context = context;
        return (T) this;
    }

    public Context getContext() {
        return context;
    }

    public T setContentView(int layoutId) {
        this.layoutId = layoutId;
        contentView = null;
        return (T) this;
    }

    public T setContentView(View view) {
        contentView = view;
        layoutId = 0;
        return (T) this;
    }

    public T setWidth(int width) {
        this.width = width;
        return (T) this;
    }

    public T setHeight(int height) {
        this.height = height;
        return (T) this;
    }

    public T setBackgroundDimEnable(boolean enable) {
        dimEnable = enable;
        return (T) this;
    }

    /** 0 (no dim) .. 1 (black). */
    public T setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return (T) this;
    }

    public T setFocusAndOutsideEnable(boolean enable) {
        focusAndOutside = enable;
        return (T) this;
    }

    public T setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return (T) this;
    }

    /** Builds the popup now (otherwise done on first show). */
    public T apply() {
        if (popupWindow == null) create();
        return (T) this;
    }

    private void create() {
        initAttributes();
        if (contentView == null && layoutId != 0) contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        popupWindow = new PopupWindow(contentView, width, height, focusAndOutside);
        popupWindow.setOutsideTouchable(focusAndOutside);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animationStyle != -1) popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setOnDismissListener(this::clearDim);
        initViews(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        apply();
        if (popupWindow.isShowing()) return;
        applyDim();
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        apply();
        if (popupWindow.isShowing()) return;
        applyDim();
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    private void applyDim() {
        Activity activity = findActivity(context);
        if (!dimEnable || activity == null) return;
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // The dim colour is always black and the whole activity root is dimmed; EasyPopup also
        // offers setDimColor and setDimView to choose the colour and the dimmed view group.
        dimDrawable = new ColorDrawable(Color.BLACK);
        dimDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
        dimDrawable.setAlpha((int) (255 * Math.max(0f, Math.min(1f, dimValue))));
        root.getOverlay().add(dimDrawable);
    }

    private void clearDim() {
        Activity activity = findActivity(context);
        if (dimDrawable != null && activity != null) activity.getWindow().getDecorView().getRootView().getOverlay().remove(dimDrawable);
        dimDrawable = null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
