/*
 * Expandable-list entry grouping a course's students. Each CourseContact is a level-0 header of
 * item type 1. Its children are the online students followed by the offline ones, built from the
 * two Gson-mapped lists.
 */
package com.qualedor.isport.coach.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class CourseContact(
    @SerializedName(value = "course_id")
    var courseId: String? = "",
    @SerializedName(value = "course_name")
    var courseName: String? = "",
    @SerializedName(value = "online_list")
    var onlineList: List<StudentOfContact>? = emptyList(),
    @SerializedName(value = "offline_list")
    var offlineList: List<StudentOfContact>? = emptyList()
) : AbstractExpandableItem<StudentOfContact>(), MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }

    override fun getLevel(): Int {
        return 0
    }

    /**
     * Builds a new list on every call, skipping a list that is null. Adding to the result leaves
     * onlineList and offlineList unchanged.
     */
    override fun getSubItems(): ArrayList<StudentOfContact> {
        val result = ArrayList<StudentOfContact>()
        onlineList?.let {
            result.addAll(it)
        }

        offlineList?.let {
            result.addAll(it)
        }

        return result
    }
}
