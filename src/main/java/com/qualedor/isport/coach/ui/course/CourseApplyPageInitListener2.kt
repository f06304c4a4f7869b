package com.qualedor.isport.coach.ui.course

import android.view.View
import android.widget.TextView
import com.qualedor.isport.coach.R

internal class CourseApplyPageInitListener2(private val page: CourseApplyPage) : View.OnClickListener {
    override fun onClick(v: View) {
        // The click does nothing until courseTypes is loaded; a null list leaves it without
        // effect.
        page.courseTypes?.apply {
            page.showOptionChoose(this, map { it.name }) {
                page.view.findViewById<TextView>(R.id.tvCourseType).text = it.name
                page.selectTypeId = it.id
            }
        }
    }
}
