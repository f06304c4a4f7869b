/*
 * Binds each student row: the avatar, with a default image as fallback, the student's name, and a
 * class-hours line formatted from a string resource and rendered as HTML.
 */
package com.qualedor.isport.coach.ui.student

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.StudentOfCourse
import com.weltator.lib.util.toHtml

class StudentsAdapter : BaseRecyclerAdapter<StudentOfCourse>(R.layout.student_manage_item) {
    override fun convert(helper: MyBaseViewHolder?, item: StudentOfCourse?) {
        item?.run {
            helper?.showGlideImage(R.id.ivAvatar, babyAvatar, true, R.drawable.icon_default_avatar)
            helper?.setText(R.id.tvType, babyName)
            // Missing counts show as 0; for example, null hours with classhours 10 formats as 0
            // and 10.
            helper?.setText(R.id.tv_class_hour_state, mContext.getString(R.string.student_class_hour_state, hours ?: 0, classhours ?: 0).toHtml())
        }
    }
}
