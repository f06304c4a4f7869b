/*
 * Shows one student's leave request and lets the coach approve or refuse it. The leave id comes
 * from the fragment arguments and is used twice: first to fetch the record that fills the text
 * views, and then in the audit call made by the two buttons. After a successful audit, the
 * fragment shows the server's message, emits an Apollo event and navigates back.
 */
package com.qualedor.isport.coach.ui.train

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.base.util.Methods
import com.base.util.ToastView
import com.base.util.UserInfoUtil
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.net.Retrofits
import com.lsxiao.apollo.core.Apollo

class TeacherApprovalDetail : BaseFragment() {

    var leave_id: String = ""

    @SuppressLint("SetTextI18n")
    override fun initialize() {
        val args = arguments
        if (args != null)
            // If arguments exist but lack ID, this throws; if arguments are null, leave_id stays
            // empty and both requests send that empty id.
            leave_id = args.getString(ID) ?: throw NullPointerException()

        setPageTitle("审核详情")

        requestNet(Retrofits.request().studentLeaveSingle(leave_id), { it ->
            run {
                // Every view below is filled from this single response object inside the success
                // callback.
                val info = it.student_leave_single_info

                view!!.findViewById<TextView>(R.id.tvName).apply {
                    text = "宝宝姓名: ${info.babyName}"
                }

                // An empty or null phone still shows the label, just with nothing after it.
                if (!TextUtils.isEmpty(info.dadMobile)) {
                    view!!.findViewById<TextView>(R.id.tvFatherPhone).apply {
                        text = "爸爸手机号码: ${info.dadMobile}"
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.tvFatherPhone).apply {
                        text = "爸爸手机号码: "
                    }
                }

                if (!TextUtils.isEmpty(info.momMobile)) {
                    view!!.findViewById<TextView>(R.id.tvMomPhone).apply {
                        text = "妈妈手机号码: ${info.momMobile}"
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.tvMomPhone).apply {
                        text = "妈妈手机号码: "
                    }
                }


                view!!.findViewById<TextView>(R.id.tvReason).apply {
                    text = info.applyReason
                }

                view!!.findViewById<TextView>(R.id.tvLeaveClass).apply {
                    text = "请假课程: " + info.courseName
                }

                view!!.findViewById<TextView>(R.id.tvClassTime).apply {
                    // The time and period are joined by one space, e.g. classtime then period on
                    // the same line.
                    text = "上课时间: " + info.classtime + " " + info.period
                }

                // 变色
                Methods.changeColor(view!!.findViewById<TextView>(R.id.tvName))
                Methods.changeColor(view!!.findViewById<TextView>(R.id.tvClassTime))
                // The two phone rows pass 7 to changeColor, while the other rows use the
                // one-argument overload.
                Methods.changeColor(view!!.findViewById<TextView>(R.id.tvFatherPhone), 7)
                Methods.changeColor(view!!.findViewById<TextView>(R.id.tvMomPhone), 7)
                Methods.changeColor(view!!.findViewById<TextView>(R.id.tvLeaveClass))
                Methods.changeColor(view!!.findViewById<TextView>(R.id.tvClassTime))
            }
        }, true)

        // Listeners are set without waiting for the fetch, so a tap before the details load still
        // audits leave_id.
        view!!.findViewById<TextView>(R.id.tvAdopt)
                .setOnClickListener { net("2") }

        view!!.findViewById<TextView>(R.id.tvRefuse)
                .setOnClickListener { net("3") }
    }

    /**
     * type is the approve_state sent: "2" (approved) from the tvAdopt click and "3" (refused) from
     * the tvRefuse click.
     */
    fun net(type: String) {
        // The third argument is always empty, and the coach name is read from UserInfoUtil at tap
        // time.
        requestNet(Retrofits.request().auditSingleStudentLeave(leave_id, type, "", UserInfoUtil.getInstance().coachName), {
            run {
                ToastView.showToastShort(it)
                // The event is emitted before leaving, so any Apollo subscriber to this name is
                // told before the fragment is popped.
                Apollo.emit("TeacherApprovalDetailSuc")
                onBackPressedSupport()
            }
        }, true)
    }

    override fun getLayoutRes(): Int {
        return R.layout.teacher_approval_detail
    }
}
