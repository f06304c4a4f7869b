/*
 * Expandable, multi-type list entry that Gson builds from a course session; its students become
 * its child rows when it expands.
 */
package com.qualedor.isport.coach.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/** A class session in the training record list (type 1), expanding to its students (type 2). */
class TrainTaskCourse(
    @SerializedName("course_name")
    var courseName: String? = "",
    @SerializedName("classtime")
    var classTime: String? = "",
    @SerializedName("period_start_str")
    var periodStartStr: String? = "",
    @SerializedName("period_end_str")
    var periodEndStr: String? = "",
    var students: MutableList<TrainTaskStudent> = arrayListOf()
) : AbstractExpandableItem<TrainTaskStudent>(), MultiItemEntity {
    /**
     * Type 1 selects the session layout in the multi-item adapter.
     */
    override fun getItemType() = 1

    override fun getSubItems() = students

    /**
     * Level 0 marks it as a top-level row.
     */
    override fun getLevel() = 0
}
