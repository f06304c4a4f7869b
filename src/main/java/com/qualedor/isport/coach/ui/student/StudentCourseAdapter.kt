/*
 * Binds each ClassRecord to a course row showing the sign-state text from UserMethods, the course
 * name, and a time line. The evaluation view shows a placeholder with no icon when performance is
 * blank. Otherwise it shows the evaluation text with an icon chosen by the performance grade.
 */
package com.qualedor.isport.coach.ui.student

import android.widget.TextView
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.util.UserMethods

class StudentCourseAdapter: BaseRecyclerAdapter<ClassRecord>(R.layout.student_info_course_item) {
    override fun convert(helper: MyBaseViewHolder?, item: ClassRecord?) {
        // A null item leaves the recycled row's old content in place.
        item?.let {
            helper?.setText(R.id.tv_sign_state, UserMethods.getClassSignState(it.signState))
            helper?.setText(R.id.tv_course, it.courseName)
            // For example, classTime "Mon" with periods "09:00" and "10:00" gives "Mon
            // 09:00-10:00".
            helper?.setText(R.id.tv_class_time, it.classTime + " " + it.periodStartStr + "-" + it.periodEndStr)
            helper?.getView<TextView>(R.id.tv_class_evaluation)?.apply {
                // isNullOrBlank treats null, empty and whitespace-only grades alike.
                if(it.performance.isNullOrBlank()) {
                    text = getString(R.string.no_evaluation)
                    // Icons must be cleared because rows are recycled, and an icon from an earlier
                    // row would otherwise stay.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    // Any grade other than the three listed clears the icon for the same reason.
                    when (it.performance) {
                        "优秀" -> setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_icon_1, 0, 0, 0)
                        "合格" -> setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_icon_2, 0, 0, 0)
                        "良好" -> setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_icon_3, 0, 0, 0)
                        else -> setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    text = it.evaluation
                }
            }
        }
    }
}
