/*
 * Binds ClassRecord items into train_task_list_item rows: the course name, a month-day date,
 * period times cut to hours and minutes, and an operation button enabled only for taskState 1.
 */
package com.qualedor.isport.coach.ui.train

import android.view.View

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord

class TrainCourseAdapter : BaseRecyclerAdapter<ClassRecord>(R.layout.train_task_list_item) {

    override fun convert(helper: MyBaseViewHolder?, item: ClassRecord?) {
        item?.let {
            helper?.setText(R.id.tv_course_name, item.courseName)
            // Month and day taken from the second and third parts of the date
            var classTime = item.classTime?.split("-")?.run {
                "${this.getOrNull(1)?.toInt()}月${this.getOrNull(2)?.toInt()}日"
            }
            // Drop the seconds part of the period times
            item.periodStartStr!!.split(":").run { if (this.size >= 3) item.periodStartStr = "${this[0]}:${this[1]}" }
            // Writes back into the item, so a later rebind sees two parts and leaves the value as
            // is. For example, 08:30:00 becomes 08:30.
            item.periodEndStr!!.split(":").run { if (this.size >= 3) item.periodEndStr = "${this[0]}:${this[1]}" }
            helper?.setText(R.id.tv_time, "${classTime}  ${item.periodStartStr} -${item.periodEndStr}")
            // A null taskState disables the button, as does any value other than 1.
            helper?.getView<View>(R.id.btn_operation)?.isEnabled = item.taskState != null && item.taskState == 1
            helper?.addOnClickListener(R.id.btn_operation)
        }
    }
}
