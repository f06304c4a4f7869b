/*
 * Applies a picked subject by showing its name in tvSubject and storing its id as selectSubjectId,
 * the same state that CourseInfoHandler fills.
 */
package com.qualedor.isport.coach.ui.course

import android.widget.TextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Subject

class SubjectSelectHandler(private val listener: SubjectClickListener) : (Subject) -> Unit {

    override fun invoke(subject: Subject) {
        listener.page.view!!.findViewById<TextView>(R.id.tvSubject).text = subject.subjectName
        listener.page.selectSubjectId = subject.subjectId
    }
}
