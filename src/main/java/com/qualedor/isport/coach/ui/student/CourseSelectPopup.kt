/*
 * Builds a popup that lists the given courses at the top of the screen. Tapping a course emits it
 * through Apollo under the "courseSelected" tag and then dismisses the popup. Show and exit
 * animations play on the course list view.
 */
package com.qualedor.isport.coach.ui.student

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.util.addDivider
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Course
import com.lsxiao.apollo.core.Apollo
import razerdp.basepopup.BasePopupWindow

class CourseSelectPopup(context: Context, courseList: List<Course>): BasePopupWindow(context) {
    /**
     * Fills the list once when the popup is built. The divider color is transparent, so it only
     * adds dp22 of spacing between rows.
     */
    init {
        (findViewById(R.id.courseList) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CourseAdapter().also {
                it.replaceData(courseList)
            }
            addDivider(R.color.transparent, R.dimen.dp22)
        }
    }
    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun initShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.popup_enter)
    }

    override fun initExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.popup_exit)
    }

    override fun onCreatePopupView(): View {
        return createPopupById(R.layout.course_select_popup)
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.courseList)
    }

    /**
     * Places the popup at the top, where the enter and exit animations play.
     */
    override fun getPopupGravity() = Gravity.TOP

    /**
     * An inner class so that its click handler can call dismiss() on the enclosing popup.
     */
    inner class CourseAdapter : BaseRecyclerAdapter<Course>(R.layout.student_manage_course_list_item) {
        override fun convert(helper: MyBaseViewHolder?, item: Course?) {
            helper?.setText(R.id.tv_course, item?.courseName)
            helper?.setOnClickListener(R.id.tv_course, View.OnClickListener {
                // A null item emits nothing, yet the popup still closes.
                item?.let { Apollo.emit("courseSelected", it) }
                dismiss()
            })
        }

    }
}
