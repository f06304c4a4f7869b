/*
 * Binds a list that mixes three row types, each registered with its own layout: course rows (type
 * 1), student rows (type 2) and type 3 rows, which get no binding. A course row shows an expanded
 * or collapsed look and toggles through the base adapter's expand and collapse, which add or
 * remove the rows below it. A student row publishes its task id on the "trainDetail" Apollo tag.
 */
package com.qualedor.isport.coach.ui.train

import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.base.adapter.MyBaseViewHolder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.TrainTaskCourse
import com.qualedor.isport.coach.bean.TrainTaskStudent
import com.lsxiao.apollo.core.Apollo

class TrainRecordNewAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, MyBaseViewHolder>(mutableListOf()) {
    init {
        addItemType(1, R.layout.train_record_item)
        addItemType(2, R.layout.train_record_student_item)
        addItemType(3, R.layout.train_record_item_item)
    }

    override fun convert(helper: MyBaseViewHolder?, item: MultiItemEntity?) {
        if (item == null || helper == null) return
        when (helper.itemViewType) {
            1 -> {
                val trainCourse = item as TrainTaskCourse
                helper.setText(R.id.tv_course_name, trainCourse.courseName)
                // Takes the second and third dash-separated parts as month and day, so
                // "2019-03-07" becomes "3月7日".
                val strDate = trainCourse.classTime?.let {
                    val values = it.split("-")
                    "${values.getOrNull(1)?.toInt()}月${values.getOrNull(2)?.toInt()}日"
                }
                helper.setText(R.id.tv_time, "$strDate  ${trainCourse.periodStartStr}-${trainCourse.periodEndStr}")
                helper.setText(R.id.tv_record, "任务记录")
                // The expanded state picks the text color, arrow icon and row background together,
                // so the three always agree.
                helper.setTextColor(R.id.tv_record, ContextCompat.getColor(mContext, if (trainCourse.isExpanded) R.color.second_text_color else R.color.dark_orange))
                helper.setImageResource(R.id.img_status, if (trainCourse.isExpanded) R.drawable.icon_black_down_arrow else R.drawable.icon_orange_right_arrow)
                helper.itemView.setBackgroundColor(if (trainCourse.isExpanded) Color.parseColor("#fffff8f8") else ContextCompat.getColor(mContext, R.color.white))

                helper.itemView.setOnClickListener {
                    // The position is read at click time rather than bind time, because expanding
                    // or collapsing rows above shifts it.
                    val pos = helper.adapterPosition
                    if (trainCourse.isExpanded) collapse(pos)
                    else expand(pos)
                }
            }

            2 -> {
                val trainStudent = item as TrainTaskStudent
                helper.showGlideImage(R.id.icon_image, trainStudent.babyAvatar)
                helper.setText(R.id.tv_student_name, trainStudent.babyName)
                helper.setOnClickListener(R.id.tv_check) {
                    Apollo.emit("trainDetail", trainStudent.taskId)
                }
            }

            // Type 3 rows show their layout with no data bound.
            3 -> {

            }
        }
    }

    fun clear() {
        // Calls notifyDataSetChanged after clearing the data.
        data.clear()
        notifyDataSetChanged()
    }
}
