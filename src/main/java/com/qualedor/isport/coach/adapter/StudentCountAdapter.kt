/*
 * Binds each MyCurriculumBean to one student_count_adapter row, copying three of its fields into
 * text views with no other logic.
 */
package com.qualedor.isport.coach.adapter

import android.annotation.SuppressLint
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.MyCurriculumBean

class StudentCountAdapter(myList: MutableList<MyCurriculumBean>, var frg: BaseFragment) : BaseRecyclerAdapter<MyCurriculumBean>(R.layout.student_count_adapter, myList) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: MyBaseViewHolder, data: MyCurriculumBean) {
        helper.setText(R.id.tvTitle, data.course_name)
        helper.setText(R.id.tvType, data.course_type_str)
        // total is passed to setText as it is, with no formatting or null fallback here.
        helper.setText(R.id.tvNum, data.total)
    }
}
