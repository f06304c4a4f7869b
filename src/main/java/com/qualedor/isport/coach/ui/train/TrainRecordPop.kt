/*
 * Shows a centered popup where the user types review text for one or more comma-separated ids,
 * then submits it. The popup and its click handlers are built once in init. show stores the ids,
 * clears the text and opens the popup. Submit sends the ids and text through the top activity's
 * requestNet, then hands the ids to onCompete as a list and closes the popup.
 */
package com.qualedor.isport.coach.ui.train

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.activity.BaseActivity
import com.base.util.getTopAct
import com.base.util.Methods
import com.base.util.ToastView
import com.base.widget.CommonCustomPopup
import com.blankj.utilcode.util.ScreenUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.net.Retrofits
import com.flyco.roundview.RoundTextView
import java.util.ArrayList

class TrainRecordPop(context: Context, onCompete: (data: ArrayList<String>) -> Unit) {
    /**
     * Set by each show call and read later by the submit handler, so a submit sends the ids from
     * the most recent show.
     */
    var ids = ""
    private var mCommonCustomPopup: CommonCustomPopup
    lateinit var edtContent: TextView
    fun show(v: View, ids: String) {
        this.ids = ids
        edtContent.text = ""
        // Empty ids only raise a toast, and the popup stays closed.
        if (ids.isEmpty()) {
            ToastView.showToastShort("请选择")
        } else mCommonCustomPopup.showPopup(v, Gravity.CENTER)
    }

    init {
        mCommonCustomPopup = CommonCustomPopup(context, R.layout.pop_publish).setIsOutSideTouch(false).setIsOutSideTrans(false)
            .setIsMatchContent(true)
        edtContent = mCommonCustomPopup.getView(R.id.edtContent) as TextView
        val llContent = mCommonCustomPopup.getView(R.id.llContent) as LinearLayout
        val tvBg = mCommonCustomPopup.getView(R.id.tvBg) as TextView
        tvBg.setOnClickListener { mCommonCustomPopup.dissmiss() }
        val tvCancel = mCommonCustomPopup.getView(R.id.tvCancel) as TextView
        tvCancel.setOnClickListener { mCommonCustomPopup.dissmiss() }
        // The content height is two thirds of the screen height, for example 1920 gives 1280.
        Methods.setViewLayoutParams(llContent, 0, ScreenUtils.getScreenHeight() * 2 / 3)
        val tvSubmit = mCommonCustomPopup.getView(com.qualedor.isport.coach.R.id.tvSubmit) as RoundTextView
        tvSubmit.setOnClickListener {
            val content= edtContent.text.toString()
            // Empty text stops here with a toast, so no request is sent.
            if (TextUtils.isEmpty(content)) {
                ToastView.showToastShort("请输入点评内容")
                return@setOnClickListener
            }
            (getTopAct() as BaseActivity).requestNet(Retrofits.request().review2(ids, content), {
                val values = ArrayList<String>()
                // For example "3,7" becomes ["3", "7"], and "3" becomes ["3"].
                if (ids.contains(",")) {
                    val strings = ids.split(",")
                    for (value in strings) {
                        values.add(value)
                    }
                } else values.add(ids)
                onCompete(values)
                ToastView.showToastShort("点评成功")
                mCommonCustomPopup.dissmiss()
            }, true)
        }
        // Called only after every view is looked up and wired.
        mCommonCustomPopup.create()
    }
}
