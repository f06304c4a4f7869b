/*
 * On click, lists the page's subjects by name in an option picker, using empty text for null
 * names; does nothing while subjects is null.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View

class SubjectClickListener(val page: CourseApplyPage) : View.OnClickListener {

    override fun onClick(v: View?) {
        page.subjects?.let { list ->
            page.showOptionChoose(list, list.map { it.subjectName?:"" }, SubjectSelectHandler(this))
        }
    }
}
