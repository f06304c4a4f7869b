/*
 * A bottom-sheet popup with two configurable items and a cancel button, built on BasePopupWindow.
 * The base class takes the select_item_dialog layout, the slide-in and slide-out animations, and
 * the linear_bottom view they move from the overrides. Subclasses fill in the items through the
 * protected setters.
 */
package com.base.popup

import android.app.Activity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.base.R
import com.coorchice.library.SuperTextView
import razerdp.basepopup.BasePopupWindow

open class BaseItemPopup(context: Activity) : BasePopupWindow(context) {

    /**
     * The cancel button only dismisses the popup, and no item listener runs.
     */
    init {
        findViewById(R.id.btnCancel).setOnClickListener { dismiss() }
        setPopupWindowFullScreen(true)
    }

    override fun initExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.exit_to_bottom)
    }

    override fun initShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom)
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun onCreatePopupView(): View {
        return createPopupById(R.layout.select_item_dialog)
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.linear_bottom)
    }

    /**
     * Each item runs its listener first and then dismisses the popup, and calling a setter again
     * replaces both the text and the listener.
     */
    protected fun setFirstItemClick(itemContent: String, listener: () -> Unit) {
        val itemFirst = findViewById(R.id.item_first) as SuperTextView
        itemFirst.setText(itemContent)
        itemFirst.setOnClickListener {
            listener.invoke()
            dismiss()
        }
    }

    protected fun setSecondItemClick(itemContent: String, listener: () -> Unit) {
        val itemSecond = findViewById(R.id.item_second) as SuperTextView
        itemSecond.setText(itemContent)
        itemSecond.setOnClickListener {
            listener.invoke()
            dismiss()
        }
    }
}
