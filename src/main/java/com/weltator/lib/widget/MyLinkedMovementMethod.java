/*
 * Lets links inside a TextView handle their own taps while other taps go to the enclosing item.
 * Each touch goes to the standard link handling first, and only an ACTION_UP it did not consume
 * becomes a click on the parent ViewGroup.
 */
package com.weltator.lib.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 文字内点击事件和item点击事件冲突的问题
 */

public class MyLinkedMovementMethod extends LinkMovementMethod {
    private static MyLinkedMovementMethod sInstance;
      
    /**
     * Created on the first call and shared by every TextView that uses it afterwards; creation is
     * not synchronized.
     */
    public static MyLinkedMovementMethod getInstance() {  
        if (sInstance == null)  
            sInstance = new MyLinkedMovementMethod();  
  
        return sInstance;  
    }  
  
    @Override  
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);
        // An unconsumed UP means the tap missed every link, so it is passed on as an item click.
        if(!result && event.getAction()==MotionEvent.ACTION_UP){  
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).performClick();
            }
        }  
        return result;
    }
}
