/*
 * Lets the user pick a course type; the pick's name fills the label and its id goes to
 * selectTypeId.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import android.widget.TextView
import com.qualedor.isport.coach.R

internal class CourseTypeClickListener(private val page: CourseApplyPage) : View.OnClickListener {
    override fun onClick(v: View) {
        page.courseTypes?.apply {
            // If courseTypes is null, nothing happens; with no subject id, a message is shown
            // instead of the picker.
            if (page.selectSubjectId.isNullOrEmpty()) {
                page.showMsgDialog("请先选择科目分类")
                return
            }
            page.showOptionChoose(this, map { it.name }) {
                page.view!!.findViewById<TextView>(R.id.tvCourseType).text = it.name
                page.selectTypeId = it.id
            }
        }
    }
}
