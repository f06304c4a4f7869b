/*
 * Hides the keyboard, opens a date picker and writes the picked date into the course date label.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.util.UserMethods
import java.text.SimpleDateFormat
import java.util.Locale

internal class OpenDateClickListener(private val page: CourseApplyPage) : View.OnClickListener {
    override fun onClick(v: View) {
        page.hideSoftInput()
        UserMethods.showDateSelect(page.mContext, true) {
            // The date is written as a four-digit year, two-digit month and two-digit day joined
            // by hyphens, using the default locale.
            page.view!!.findViewById<TextView>(R.id.tvCourseDate).text = TimeUtils.date2String(
                it,
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            )
        }
    }
}
