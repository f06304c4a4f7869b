/*
 * Builds a full-width, content-height dialog on the top activity, with subclass hooks choosing the
 * style, layout, gravity, animation and outside-tap cancelling. onCreateDialog inflates the layout
 * and calls initView, then initListener, before setting it as content. Subclasses can therefore
 * look up views in initView and wire them afterwards. A dismiss callback runs after the
 * framework's own dismissal handling.
 */
package com.base.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.base.R
import com.base.util.getTopAct
import com.blankj.utilcode.util.ActivityUtils

/**
 * 外部点击，事件监听，动画
 */
abstract class BaseDialogFragment : DialogFragment() {

    var dismissLis: (() -> Unit)? = null

    //返回的dialog
    override fun onCreateDialog(savedInstanceState: Bundle?) = Dialog(ActivityUtils.getTopActivity(), getDialogStyle()).also {
        val window = it.window
        // Clearing the decor padding lets the MATCH_PARENT width below span the full window width.
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.setGravity(getGravity())
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setWindowAnimations(getAnimationStyle())
        it.setCanceledOnTouchOutside(getOutCancelEnable())
        val contentView = View.inflate(ActivityUtils.getTopActivity(), getLayoutRes(), null)
        initView(contentView)
        initListener(contentView)
        it.setContentView(contentView)
    }

    /**
     * 不加布局 的样式
     */
    open fun getDialogStyle() = R.style.normalDialog

    abstract fun getLayoutRes(): Int

    /**
     * 外部点击消失 默认false
     */
    open fun getOutCancelEnable() = false

    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    open fun initView(contentView: View) {}
    open fun initListener(contentView: View) {}

    /**
     * 窗口动画样式
     */
    open fun getAnimationStyle() = 0


    /**
     * 监听消失
     */
    fun setOnDismissListener(listener: () -> Unit) {
        this.dismissLis = listener
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        dismissLis?.invoke() ?: return
    }


    /**
     * 展示dialog
     */
    protected fun show(tag: String) {
        val manager = getTopAct().fragmentManager
        // Pending transactions run first so isAdded reflects an earlier show that is still queued,
        // preventing a second add under the same tag.
        manager.executePendingTransactions()
        if (!isAdded) show(manager, tag)
    }

}
