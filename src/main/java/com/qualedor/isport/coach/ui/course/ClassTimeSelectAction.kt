/*
 * Writes the selected time-range text into tv_class_time, found by searching the given view and
 * its descendants.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import android.widget.TextView
import com.qualedor.isport.coach.R

class ClassTimeSelectAction(private val view: View) : Function1<String, Unit> {
    override fun invoke(time: String) {
        view.findViewById<TextView>(R.id.tv_class_time).text = time
    }
}
