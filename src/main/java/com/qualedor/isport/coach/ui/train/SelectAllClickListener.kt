/*
 * Toggles every student's selection: clears all when all are selected, otherwise selects all, and
 * sets the select-all icon to match.
 */
package com.qualedor.isport.coach.ui.train

import android.view.View
import kotlinx.android.synthetic.main.select_students.*

internal class SelectAllClickListener(private val students: SelectStudents) : View.OnClickListener {
    override fun onClick(v: View) {
        if (students.isAllSelect()) {
            students.select(false)
            students.changeBtnState(students.imgAllSelect,false)
        } else {
            students.select(true)
            students.changeBtnState(students.imgAllSelect,true)
        }
        // Redraws the rows so each checkbox shows the flags just changed.
        students.mAdapter.notifyDataSetChanged()
    }
}
