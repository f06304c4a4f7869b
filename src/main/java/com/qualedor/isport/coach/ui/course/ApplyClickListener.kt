/*
 * Forwards every click of its view to the page's dealFormData method.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View

internal class ApplyClickListener(private val page: CourseApplyPage) : View.OnClickListener {
    override fun onClick(v: View) {
        page.dealFormData()
    }
}
