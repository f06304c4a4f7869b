/*
 * Builder-style wrapper that inflates a layout once, collects outside-touch, dimming and sizing
 * options, and builds a focusable PopupWindow from them in create(). Options changed after
 * create() take effect only when create() runs again, and showPopup or dissmiss before create()
 * does nothing while popupWindow is null.
 */
package com.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A PopupWindow around one layout: set the options, look views up, then create() and showPopup().
 */
class CommonCustomPopup(context: Context, @LayoutRes layout: Int) {
    /**
     * Inflated with no parent, so the XML root's layout params are dropped and the popup's own
     * size applies.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(layout, null)
    private var outSideTouch = true
    private var outSideTrans = true
    private var matchContent = false
    private var popupWindow: PopupWindow? = null

    fun setIsOutSideTouch(outSideTouch: Boolean) = apply { this.outSideTouch = outSideTouch }

    fun setIsOutSideTrans(outSideTrans: Boolean) = apply { this.outSideTrans = outSideTrans }

    fun setIsMatchContent(matchContent: Boolean) = apply { this.matchContent = matchContent }

    fun getView(@IdRes id: Int): View = contentView.findViewById(id)

    fun create() = apply {
        // One constant serves as both width and height, so matchContent fills the screen in both
        // directions.
        val size = if (matchContent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow = PopupWindow(contentView, size, size, true).apply {
            isOutsideTouchable = outSideTouch
            // Not transparent: the space around the content is dimmed.
            setBackgroundDrawable(ColorDrawable(if (outSideTrans) Color.TRANSPARENT else 0x66000000))
        }
    }

    fun showPopup(anchor: View, gravity: Int) {
        popupWindow?.showAtLocation(anchor, gravity, 0, 0)
    }

    fun dissmiss() {
        popupWindow?.dismiss()
    }
}
