/*
 * Validates a picked end date against page.timeStar and, when the date is accepted, stores it as
 * page.timeEnd and shows it with its weekday.
 */
package com.qualedor.isport.coach.ui.train

import com.base.util.Methods
import com.base.util.ToastView
import com.blankj.utilcode.util.TimeUtils
import com.flyco.roundview.RoundTextView
import com.qualedor.isport.coach.R
import java.util.Date

class EndTimePickedHandler(private val page: TaskPublishPage) : (Date) -> Unit {
    override fun invoke(date: Date) {
        // A compareTime result of 2 rejects the date with a toast and leaves timeEnd unchanged;
        // every other result accepts it.
        if (Methods.compareTime(page.timeStar, Methods.getTimeStr(date)) != 2){
            page.timeEnd = Methods.getTimeStr(date)
            val tvTimeEnd = page.view!!.findViewById<RoundTextView>(R.id.tvTimeEnd)
            tvTimeEnd.text = page.timeEnd + " " + TimeUtils.getChineseWeek(date)
        } else {
            ToastView.showToastShort("开始时间必须小于等于结束时间")
        }
    }
}
