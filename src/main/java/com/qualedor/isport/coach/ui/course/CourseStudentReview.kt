/*
 * Lets the coach write a review for one student's class record. The record arrives as JSON in the
 * fragment arguments; if it is absent, the page shows a blocking dialog and leaves. When the user
 * sends, the chosen grade label and the typed text are posted for the record's id. On success a
 * "reviewSuccess" event carrying that id is broadcast before the page closes, so listeners can
 * refresh.
 */
package com.qualedor.isport.coach.ui.course

import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.base.util.GsonUtil
import com.base.util.getContent
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.constant.recordDetailInfo
import com.qualedor.isport.coach.net.Retrofits
import com.lsxiao.apollo.core.Apollo

class CourseStudentReview : BaseFragment() {
    private var recordInfo: ClassRecord? = null
    override fun getLayoutRes(): Int = R.layout.course_record_review

    override fun initialize() {
        setPageTitle(R.string.review)
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // No argument, or a parse that yields null, leaves recordInfo null and takes the error
        // branch below.
        arguments?.getString(recordDetailInfo)?.let { info ->
            recordInfo = GsonUtil.getInstance().parseJson(info, ClassRecord::class.java)
        }
        recordInfo?.let {
            requireView().findViewById<ImageView>(R.id.iv_student_avatar).apply {
                showImage(this, it.babyAvatar, true, R.drawable.icon_default_avatar)
            }
            requireView().findViewById<TextView>(R.id.tv_student_name).text = it.babyName
        } ?: run {
            // The dialog cannot be dismissed; its action is the only way out, and it goes back.
            showMsgDialog("数据获取失败,请重试") {
                onBackPressedSupport()
            }.setCancelable(false)
        }
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<SuperTextView>(R.id.btnSendReview).setOnClickListener {
            recordInfo?.let {
                val recordId = it.recordId
                val text = requireView().findViewById<EditText>(R.id.etEvaluation).getContent()
                // Blank or whitespace-only text stops here, and no request is sent.
                if (text.isBlank()) {
                    showMsgDialog("请输入您对该学员的具体评价内容")
                    return@let
                }
                // The final true argument is passed to the base request helper along with success
                // and error callbacks; errors go to handleHttpError.
                requestNet(Retrofits.request().reviewPerformance(recordId, getCheckedPerformance(), text), {
                    //评价完成，通知列表更新
                    Apollo.emit("reviewSuccess", recordId)
                    // Shows the server's result message, then closes the page once the dialog is
                    // confirmed.
                    showMsgDialog(it) {
                        onBackPressedSupport()
                    }.setCancelable(false)
                }, true, {
                    handleHttpError(it, true)
                })
            }
        }
    }

    //获取评价等级
    private fun getCheckedPerformance(): String {
        // Returns the label text of the checked radio button with spaces stripped. If the
        // qualified button or no button is checked (checkedRadioButtonId is -1), the qualified
        // label is used.
        return requireView().findViewById<RadioGroup>(R.id.evaluationGroup).run {
            when (checkedRadioButtonId) {
                R.id.rbExcellent -> {
                    requireView().findViewById<RadioButton>(R.id.rbExcellent).text.toString().replace(" ", "")
                }
                R.id.rbFine -> {
                    requireView().findViewById<RadioButton>(R.id.rbFine).text.toString().replace(" ", "")
                }
                else -> {
                    requireView().findViewById<RadioButton>(R.id.rbQualified).text.toString().replace(" ", "")
                }
            }
        }
    }
}
