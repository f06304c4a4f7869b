/*
 * Binds each class record to a course_compete_item row, setting the baby name and the total hours
 * plus a unit suffix; null records bind nothing.
 */
package com.qualedor.isport.coach.ui.course

import android.annotation.SuppressLint
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord

class CourseCompeteAdapter(myList: MutableList<ClassRecord>) : BaseRecyclerAdapter<ClassRecord>(
    R.layout.course_compete_item,myList
)  {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: MyBaseViewHolder,data: ClassRecord?) {
        if(data!=null){
            helper.setText(R.id.tvBabyName,data.babyName)
            // A total of 12 shows as "12 课时".
            helper.setText(R.id.tvCourseTime,data.course_totalhours.toString()+" 课时")

        }
    }
}
