package com.base.popup

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.PopupWindow

/**
 * On Android 7 a full-height window shown as a drop-down covers the anchor; its height is cut to
 * the space below the anchor.
 */
class Solve7PopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height) {
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            height = anchor.resources.displayMetrics.heightPixels - rect.bottom
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }
}
