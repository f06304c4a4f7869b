/*
 * Confirm/cancel message dialog: newInstance stores the message and whether the cancel button
 * shows in arguments, and chained setters store button texts and click callbacks. initView reads
 * these when the base class builds the dialog, so setters must be called before show for them to
 * take effect. Either button runs its callback, if one is set, and then dismisses the dialog.
 */
package com.base.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.base.R
import com.base.util.getTopAct
import com.coorchice.library.SuperTextView

class MsgDialog : BaseDialogFragment() {


    companion object {
        fun newInstance(message: CharSequence, cancelBtn: Boolean = true) =
            MsgDialog().also {
                it.arguments = Bundle().also {
                    it.putCharSequence("message", message)
                    it.putBoolean("cancelBtn", cancelBtn)
                }
            }
    }

    private lateinit var tv_message: TextView
    private lateinit var btn_cancel: SuperTextView //左下角
    private lateinit var btn_confirm: SuperTextView //右下角
    private lateinit var divide_view: View //分割

    private var confirmText: String? = null
    private var cancelText: String? = null
    private var confirmListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    override fun getLayoutRes(): Int {
        return R.layout.msg_dialog_view
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDialogStyle(): Int {
        return R.style.background_dialog
    }

    override fun initView(contentView: View) {
        tv_message = contentView.findViewById(R.id.tv_message)
        btn_cancel = contentView.findViewById(R.id.btn_cancel)
        btn_confirm = contentView.findViewById(R.id.btn_confirm)
        divide_view = contentView.findViewById(R.id.btn_divide_view)

        confirmText?.let { btn_confirm.text = it }
        cancelText?.let { btn_cancel.text = it }
        // Relies on arguments set by newInstance; the message key matches the one stored there.
        tv_message.text = arguments.getCharSequence("message")

        // Without a cancel button the divider is hidden too, and the lone confirm button's
        // bottom-left corner is rounded as well.
        if (!arguments.getBoolean("cancelBtn")) {
            btn_cancel.visibility = View.GONE
            divide_view.visibility = View.GONE
            btn_confirm.setLeftBottomCornerEnable(true)
        }
    }

    override fun initListener(contentView: View) {
        btn_cancel.setOnClickListener {
            // The "?: Unit" only completes the expression; dismiss runs whether or not a listener
            // is set.
            cancelListener?.invoke() ?: Unit
            dismiss()
        }

        btn_confirm.setOnClickListener {
            confirmListener?.invoke() ?: Unit
            dismiss()
        }
    }


    /**
     * Returns this so calls can chain, e.g. newInstance(msg).setOnConfirmListener { ... }.show().
     */
    fun setOnConfirmListener(listener: () -> Unit): MsgDialog {
        this.confirmListener = listener
        return this@MsgDialog
    }


    fun setOnCancelListener(listener: () -> Unit): MsgDialog {
        this.cancelListener = listener
        return this@MsgDialog
    }

    fun setConfirmText(confirmText: String): MsgDialog {
        this.confirmText = confirmText
        return this@MsgDialog
    }

    fun setCancelText(cancelText: String): MsgDialog {
        this.cancelText = cancelText
        return this@MsgDialog
    }


    /**
     * Same once-only show as the base helper, using the top activity's manager and the tag
     * msgDialog.
     */
    fun show() {
        val fragmentManager = getTopAct().fragmentManager
        fragmentManager.executePendingTransactions()
        if (!isAdded) show(fragmentManager, "msgDialog")
    }


}
