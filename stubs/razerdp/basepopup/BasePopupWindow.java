// Replacement for BasePopup 1.9's BasePopupWindow (razerdp, not served here): only the members this app calls.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow around the view of {@link #onCreatePopupView()} (created in the constructor), with a
 * show/exit animation on {@link #initAnimaView()} and tap-to-dismiss on {@link #getClickToDismissView()}.
 */
public abstract class BasePopupWindow {
    private final Context context;
    private final View popupView;
    private final PopupWindow popupWindow;
    private OnDismissListener onDismissListener;
    private boolean dismissing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BasePopupWindow(Context context) {
        this.context = context;
        popupView = onCreatePopupView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            dismissing = false;
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
    }

    public abstract View onCreatePopupView();

    /** The view the show/exit animations run on; null animates nothing. */
    public abstract View initAnimaView();

    protected Animation initShowAnimation() {
        return null;
    }

    protected Animation initExitAnimation() {
        return null;
    }

    /** A click on this view dismisses the popup. */
    public View getClickToDismissView() {
        return null;
    }

    public int getPopupGravity() {
        return Gravity.NO_GRAVITY;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public View findViewById(int id) {
        return popupView == null ? null : popupView.findViewById(id);
    }

    public View getPopupWindowView() {
        return popupView;
    }

    public Context getContext() {
        return context;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Lets the popup cover the status bar area too. */
    public void setPopupWindowFullScreen(boolean fullScreen) {
        popupWindow.setClippingEnabled(!fullScreen);
        if (android.os.Build.VERSION.SDK_INT >= 22) popupWindow.setAttachedInDecor(!fullScreen);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Shows over the whole activity window. */
    public void showPopupWindow() {
        Activity activity = findActivity(context);
        if (activity == null || isShowing()) return;
        prepareShow();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), getPopupGravity() == Gravity.NO_GRAVITY ? Gravity.CENTER : getPopupGravity(), 0, 0);
        startShowAnimation();
    }

    /** Shows as a drop-down right below the anchor, over the rest of the window below it. */
    public void showPopupWindow(View anchor) {
        if (anchor == null) {
            showPopupWindow();
            return;
        }
        if (isShowing()) return;
        prepareShow();
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.START);
        startShowAnimation();
    }

    private void prepareShow() {
        dismissing = false;
        View dismissView = getClickToDismissView();
        if (dismissView != null) dismissView.setOnClickListener(v -> dismiss());
    }

    private void startShowAnimation() {
        View animaView = initAnimaView();
        Animation anim = initShowAnimation();
        if (animaView != null && anim != null) animaView.startAnimation(anim);
    }

    /** Runs the exit animation, then closes the window. */
    public void dismiss() {
        if (!isShowing() || dismissing) return;
        View animaView = initAnimaView();
        Animation anim = initExitAnimation();
        if (animaView == null || anim == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        anim.setFillAfter(true);
        animaView.startAnimation(anim);
        handler.postDelayed(() -> {
            animaView.clearAnimation();
            if (popupWindow.isShowing()) popupWindow.dismiss();
            dismissing = false;
        }, anim.getDuration());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public abstract void onDismiss();
    }
}
