/*
 * Validates a picked start date and, when the date is accepted, stores it in page.timeStar and
 * shows it in tvTimeStar with its Chinese weekday name.
 */
package com.qualedor.isport.coach.ui.train

import com.base.util.Methods
import com.base.util.ToastView
import com.blankj.utilcode.util.TimeUtils
import com.flyco.roundview.RoundTextView
import com.qualedor.isport.coach.R
import java.util.Date

class StartTimePickedHandler(private val page: TaskPublishPage) : (Date) -> Unit {
    override fun invoke(date: Date) {
        // With no end time chosen yet there is nothing to compare against, so any date is
        // accepted.
        if (page.timeEnd.isEmpty()) {
            page.timeStar = Methods.getTimeStr(date)
            val tvTimeStar = page.view!!.findViewById<RoundTextView>(R.id.tvTimeStar)
            tvTimeStar.text = page.timeStar + " " + TimeUtils.getChineseWeek(date)
        } else {
            // A compareTime result of 2 against timeEnd rejects the date with a toast and keeps
            // the old start time.
            if (Methods.compareTime(Methods.getTimeStr(date), page.timeEnd) != 2) {
                page.timeStar = Methods.getTimeStr(date)
                val tvTimeStar = page.view!!.findViewById<RoundTextView>(R.id.tvTimeStar)
                tvTimeStar.text = page.timeStar + " " + TimeUtils.getChineseWeek(date)
            } else {
                ToastView.showToastShort("开始时间必须小于等于结束时间")
            }
        }
    }
}
