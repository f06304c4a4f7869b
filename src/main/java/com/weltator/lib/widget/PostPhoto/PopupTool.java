/*
 * Builds two full-screen focusable popups shown at the bottom of an anchor view's window. One
 * offers take-photo or choose-from-album and reports the choice through ItfSelect as option 0 or
 * 1. The other shows a title and two text buttons and reports through ClickInter. Each method
 * inflates its layout, wires listeners and shows the popup last; every button dismisses the popup,
 * calling the callback first where it has one.
 */
package com.weltator.lib.widget.PostPhoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.Methods;
import com.blankj.utilcode.util.ScreenUtils;
import com.weltator.lib.R;

public class PopupTool {
    /**
     * Callbacks for the left and right buttons of showLeftRight; the popup is dismissed right
     * after either returns.
     */
    public interface ClickInter{
        void leftClick();
        void rightClick();
    }
    @SuppressLint("WrongConstant")
    public void ShowSelectPhoto(Activity activity, View acnchor, final ItfSelect select){
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_select_photo,null);
        ImageView img_back  = (ImageView) popupView.findViewById(R.id.img_back);//关闭
        RelativeLayout take_photo = (RelativeLayout) popupView.findViewById(R.id.take_photo);//拍照
        RelativeLayout rlPhotoAlbum = (RelativeLayout) popupView.findViewById(R.id.rlPhotoAlbum);//从相册中选择
        RelativeLayout cancel = (RelativeLayout) popupView.findViewById(R.id.cancel);//取消
        // Full screen in both directions; true makes the popup focusable so it
        // receives key and touch focus.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Each setSoftInputMode call replaces the mode, so only ADJUST_RESIZE is in effect when
        // the popup shows.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option 0 is take photo; the callback runs before the dismiss, so it starts while
                // the popup is still open.
                select.selectOption(0);
                popupWindow.dismiss();
            }
        });
        rlPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option 1 is pick from album.
                select.selectOption(1);
                popupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // With a full-screen popup and no offsets, the layout itself decides where the visible
        // content sits.
        popupWindow.showAtLocation(acnchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives 0 for take photo or 1 for album; cancel and the back image call nothing.
     */
    public interface ItfSelect{
        void selectOption(int option);
    }
    @SuppressLint("WrongConstant")
    public static void showLeftRight(View acnchor,Context context,String title,String left,String right,ClickInter clickInter){
        PopupWindow popupWindow;
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_left_right,null);
        TextView txt_title = (TextView)popupView.findViewById(R.id.txt_title);
        TextView txt_left = (TextView)popupView.findViewById(R.id.txt_left);
        TextView txt_right = (TextView)popupView.findViewById(R.id.txt_right);
        txt_title.setText(title);
        txt_left.setText(left);
        txt_right.setText(right);
        ImageView image_back = popupView.findViewById(R.id.image_back);

        // The content column is three fifths of the screen width with integer division; e.g. a
        // 1080-pixel screen gives 648.
        int n_width = ScreenUtils.getScreenWidth()*3/5;
        LinearLayout linearLayout_content = (LinearLayout)popupView.findViewById(R.id.linear_1);
        Methods.Companion.setViewLayoutParams(linearLayout_content,n_width,0);

        // Full screen and focusable like the photo popup, but with no soft-input mode set.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        txt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInter.leftClick();
                popupWindow.dismiss();
            }
        });
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickInter.rightClick();
                popupWindow.dismiss();
            }
        });
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 设置好参数之后再show
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Returning false consumes nothing, so every touch still takes the popup's normal
            // dispatch.
            @Override
            public boolean onTouch(View view,MotionEvent motionEvent){
                return false;
            }
        });
        popupWindow.showAtLocation(acnchor, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Shows the soft keyboard if hidden and hides it if shown; 0 gives no show flags and
     * HIDE_NOT_ALWAYS is the hide flag.
     */
    private void popupInputMethodWindow(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
