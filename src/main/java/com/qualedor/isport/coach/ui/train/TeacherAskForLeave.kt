/*
 * Shows a coach's leave request form for one class. It parses a ClassRecordDetail from JSON in the
 * fragment arguments, fills four labels from its info block and the stored coach name, and sends
 * the typed reason to bargainerLeave when tvPost is tapped. initialize must parse the detail
 * before any label or click code reads it.
 */
package com.qualedor.isport.coach.ui.train

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.TextView

import com.base.fragment.BaseFragment
import com.base.util.GsonUtil
import com.base.util.Methods
import com.base.util.ToastView
import com.base.util.UserInfoUtil
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecordDetail
import com.qualedor.isport.coach.constant.content
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.getCoachId
import com.flyco.roundview.RoundTextView
import com.lsxiao.apollo.core.Apollo

/**
 * Describe:请假(老师端)
 */
class TeacherAskForLeave : BaseFragment() {
    override fun getLayoutRes() = R.layout.teacher_ask_for_leave
    /**
     * Set only from the arguments; without arguments it stays uninitialized and the read below
     * throws.
     */
    lateinit var classRecordDetail: ClassRecordDetail
    @SuppressLint("SetTextI18n")
    override fun initialize() {
        arguments?.let {
            // The content key must hold JSON, or the !! throws before parsing.
            classRecordDetail = GsonUtil.getInstance().parseJson(it.getString(content)!!, ClassRecordDetail::class.java)
        }
        setPageTitle("请假")
        classRecordDetail.info?.let { infoDTO ->
            this.getCoachId()
            view!!.findViewById<TextView>(R.id.tvName).text = "教练名称: ${UserInfoUtil.getInstance().coachName}"
            view!!.findViewById<TextView>(R.id.tvClassName).text = "请假课程: ${infoDTO.courseName}"
            view!!.findViewById<TextView>(R.id.tvClassDate).text = "上课日期: ${infoDTO.classTime}"
            view!!.findViewById<TextView>(R.id.tvClassTime).text = "上课时间: ${infoDTO.periodStartStr}-${infoDTO.periodEndStr}"
        }
        Methods.changeColor(view!!.findViewById<TextView>(R.id.tvName))
        Methods.changeColor(view!!.findViewById<TextView>(R.id.tvClassName))
        Methods.changeColor(view!!.findViewById<TextView>(R.id.tvClassDate))
        Methods.changeColor(view!!.findViewById<TextView>(R.id.tvClassTime))
        // The reason is read before validation but is sent only once checkData passes; courseId
        // and scheduleId must be non-null or the !! throws.
        view!!.findViewById<RoundTextView>(R.id.tvPost).setOnClickListener {
            val result = view!!.findViewById<EditText>(R.id.edtContent).text.toString()
            if (checkData()) {
                classRecordDetail.info?.let {
                    requestNet(Retrofits.request().bargainerLeave(this.getCoachId(), it.courseId!!, it.scheduleId!!.toString(), result),
                            {
                                // Runs on success only: it emits LeaveWait, leaves the page, then
                                // shows the callback value as a toast.
                                Apollo.emit("LeaveWait")
                                this.onBackPressedSupport()
                                ToastView.showToastShort(it)
                            }, true)
                }
            }
        }
    }

    /**
     * Returns true when the reason box has text and false when Methods.isEmpty reports it empty.
     */
    fun checkData(): Boolean {
        return !(Methods.isEmpty(view!!.findViewById<EditText>(R.id.edtContent).text.toString(), "理由不能为空"))
    }
}
