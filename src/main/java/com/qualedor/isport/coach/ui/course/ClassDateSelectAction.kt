/*
 * Writes a picked date into the row's tv_class_date view as zero-padded year-month-day text in the
 * default locale.
 */
package com.qualedor.isport.coach.ui.course

import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.qualedor.isport.coach.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ClassDateSelectAction(private val owner: ClassDateClickListener) : Function1<Date, Unit> {
    override fun invoke(date: Date) {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // callbacks.
        owner.root.findViewById<TextView>(R.id.tv_class_date).text = TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))

    }
}
