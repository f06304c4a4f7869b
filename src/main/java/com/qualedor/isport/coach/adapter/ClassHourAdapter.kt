package com.qualedor.isport.coach.adapter

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassDetailCourseBean

/**
 * One row per class of the chosen month: course name, date and time, and its hours.
 */
class ClassHourAdapter(myList: MutableList<ClassDetailCourseBean>, var frg: BaseFragment) : BaseRecyclerAdapter<ClassDetailCourseBean>(R.layout.class_hour_item, myList) {
    override fun convert(helper: MyBaseViewHolder, data: ClassDetailCourseBean) {
        helper.setText(R.id.tvTitle, data.course_name)
        helper.setText(R.id.tvTime, "${data.class_time} ${data.period_start}-${data.period_end}")
        helper.setText(R.id.tvNum, "${data.hours}课时")
    }
}
