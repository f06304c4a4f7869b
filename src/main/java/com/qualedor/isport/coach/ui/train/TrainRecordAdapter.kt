package com.qualedor.isport.coach.ui.train

import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.BargainerTaskBean
import com.qualedor.isport.coach.bean.TrainTaskCourse
import com.qualedor.isport.coach.bean.TrainTaskStudent
import com.qualedor.isport.coach.util.GoActionUtils
import com.lsxiao.apollo.core.Apollo

/**
 * Shows four registered row kinds, each picked by the integer type of its item: course headers
 * that expand or collapse, student rows, nested task rows and task-record rows that open another
 * list.
 */
class TrainRecordAdapter(var frg: BaseFragment) : BaseMultiItemQuickAdapter<MultiItemEntity, MyBaseViewHolder>(ArrayList()) {

    init {
        // The numbers passed here must match what each item reports as its item type, because
        // convert switches on the view type of the holder.
        addItemType(1, R.layout.train_record_item)
        addItemType(2, R.layout.train_record_student_item)
        addItemType(3, R.layout.train_record_item_item)
        addItemType(4, R.layout.train_record_new_item)    //上课记录跳转列表
    }

    /**
     * Both arguments are nullable, so a row is bound only when both are present; otherwise it is
     * left unchanged.
     */
    override fun convert(helper: MyBaseViewHolder?, item: MultiItemEntity?) {

        if (item != null && helper != null) {
            val type = helper.itemViewType
            when (type) {
                1 -> {
                    val trainTaskCourse = item as TrainTaskCourse
                    helper.setText(R.id.tv_course_name, trainTaskCourse.courseName)
                    val splitList = trainTaskCourse.classTime?.split("-")
                    // Only the second and third dash-separated parts of classTime are used, parsed
                    // as Int so leading zeros drop: parts "03" and "08" give "3月8日".
                    val format = splitList?.let { "${it.getOrNull(1)?.toInt()}月${it.getOrNull(2)?.toInt()}日" }
                    helper.setText(R.id.tv_time, "$format  ${trainTaskCourse.periodStartStr}-${trainTaskCourse.periodEndStr}")
                    helper.setText(R.id.tv_record,"任务记录")
                    // The colours, arrow and background all follow isExpanded, so an open course
                    // looks different from a closed one.
                    helper.setTextColor(R.id.tv_record, ContextCompat.getColor(mContext, if (trainTaskCourse.isExpanded) R.color.second_text_color else R.color.dark_orange))
                    helper.setImageResource(R.id.iv_check,  if (trainTaskCourse.isExpanded) R.drawable.icon_black_down_arrow else R.drawable.icon_orange_right_arrow)
                    helper.itemView.setBackgroundColor(if (trainTaskCourse.isExpanded) Color.parseColor("#fffff8f8") else ContextCompat.getColor(mContext, R.color.white))
                    helper.itemView.setOnClickListener {
                        // The position is read at click time, not at bind time, because expanding
                        // or collapsing rows above this one shifts its index.
                        val position = helper.adapterPosition
                        if (trainTaskCourse.isExpanded) {
                            collapse(position)
                        } else {
                            expand(position)
                        }
                    }
                }
                2 -> {
                    val trainTaskStudent = item as TrainTaskStudent

                    //宝宝信息
                    helper.showFaceImage(R.id.iv_face, trainTaskStudent.babyAvatar, 2)
                    helper.setText(R.id.tv_name, trainTaskStudent.babyName)

                    helper.setOnClickListener(R.id.tv_check) {//点击查看
                        // The student's taskId is broadcast as a "trainDetail" event for whatever
                        // subscribes to it, instead of navigating from here.
                        Apollo.emit("trainDetail", trainTaskStudent.taskId)
                    }
                }

                4->{ //跳转上课记录列表
                    val findCoachClassTaskModel = item as BargainerTaskBean
                    helper.setText(R.id.tv_title,findCoachClassTaskModel.title)
                    helper.setText(R.id.tv_state,findCoachClassTaskModel.time_str)
                    helper.view.setOnClickListener {
                        // The host fragment passed to the constructor is used as the starting
                        // point for opening the course record list of this task.
                        GoActionUtils.goCourseRecordList(frg,findCoachClassTaskModel.bigtask_id)
                    }
                }
            }
        }
    }

    fun clear() {
        // Empties the backing list and redraws every row.
        data.clear()
        notifyDataSetChanged()
    }
}
