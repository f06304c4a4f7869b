/*
 * Binds each ClassRecord into a course_teaching_item row with the child's name, remaining hours
 * and check-in count; a null record sets nothing.
 */
package com.qualedor.isport.coach.ui.course

import android.annotation.SuppressLint

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord

class CourseSellingAdapter(myList: List<ClassRecord>):
        BaseRecyclerAdapter<ClassRecord>(R.layout.course_teaching_item, myList) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: MyBaseViewHolder, data: ClassRecord?) {
        data?.let {
            helper.setText(R.id.tvName,it.babyName)
            // Zero hours shows a fixed text instead of a number; 5 hours becomes "5 课时".
            if(it.leftHours==0){
                helper.setText(R.id.tvLeftHours,"无")
            }else{
                helper.setText(R.id.tvLeftHours,"${it.leftHours} 课时")
            }
            helper.setText(R.id.tvCourseState,"${it.checkinnum}")
        }
    }
}
