/*
 * Hands the page's course image view to selectImg on every click of its view.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import android.widget.ImageView
import com.qualedor.isport.coach.R

internal class CoverImageClickListener(private val page: CourseApplyPage) : View.OnClickListener {
    override fun onClick(v: View) {
        page.selectImg(page.view!!.findViewById<ImageView>(R.id.ivCourseImage))
    }
}
