/*
 * Binds each class record to its list row, filling in the course name, the time range, the class
 * hours and a status label. A record whose state is 2 (ended) has all four texts drawn in the
 * secondary colour. Any other state keeps each text's own colour.
 */
package com.qualedor.isport.coach.ui.course

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord

class CourseRecordAdapter : BaseRecyclerAdapter<ClassRecord>(R.layout.class_record_item) {
    override fun convert(helper: MyBaseViewHolder?, item: ClassRecord?) {
        if (item != null){
            helper?.setText(R.id.tv_course_name, item.courseName)
            // For example, classTime "2020-05-01" with a period of "09:00" to "10:00" gives
            // "2020-05-01 09:00-10:00". Any null part is printed as "null".
            helper?.setText(R.id.tv_class_time, "${item.classTime} ${item.periodStartStr}-${item.periodEndStr}")
            // The hours text is set only when hours is non-null.
            item.hours?.let { hours ->
                helper?.setText(R.id.tv_class_hour, "${hours}课时")
            }
            // For a state other than 0, 1 or 2, no status text is set here.
            when(item.state){
                0 -> {
                    helper?.setText(R.id.tv_course_state, "未开始")
                }
                1 ->{
                    helper?.setText(R.id.tv_course_state, "上课中")
                }
                2 ->{
                    helper?.setText(R.id.tv_course_state, "已结束")
                }
            }

            val stateColor = R.color.main_text_color
            helper?.setTextColor(R.id.tv_course_name, getColor(if (item.state == 2) R.color.second_text_color else R.color.main_text_color))
            helper?.setTextColor(R.id.tv_class_time, getColor(if (item.state == 2) R.color.second_text_color else R.color.dark_orange))
            helper?.setTextColor(R.id.tv_course_state, getColor(if (item.state == 2) R.color.second_text_color else R.color.colorAccent))
            helper?.setTextColor(R.id.tv_class_hour, getColor(if (item.state == 2) R.color.second_text_color else stateColor))
        }
    }
}
