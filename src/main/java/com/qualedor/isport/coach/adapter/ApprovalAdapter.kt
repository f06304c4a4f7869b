/*
 * Binds each pending leave request to an approval_item row and routes taps on the row through the
 * hosting fragment.
 */
package com.qualedor.isport.coach.adapter

import android.annotation.SuppressLint
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.StudenBean
import com.qualedor.isport.coach.util.GoActionUtils

/** A student's leave waiting for approval; tapping it opens the leave's approval page. */
class ApprovalAdapter(myList: MutableList<StudenBean>, var frg: BaseFragment) : BaseRecyclerAdapter<StudenBean>(R.layout.approval_item, myList) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: MyBaseViewHolder, data: StudenBean) {
        helper.setText(R.id.tvApprovalName, data.babyName)
        // Course, class time and period share one label, with two spaces after the course.
        helper.setText(R.id.tvApprovalClass, "${data.courseName}  ${data.classtime} ${data.period}")
        helper.setText(R.id.tvApprovalReason, "请假理由: ${data.applyReason}")
        helper.setText(R.id.tvApprovalTime, data.applyTime)
        // The fragment is passed so that the detail page opens from it; leaveId picks the leave to
        // approve.
        helper.view.setOnClickListener { GoActionUtils.goTeacherApprovalDetail(frg, data.leaveId) }
    }
}
