/*
 * Represents one course as an expandable top-level row in a multi-type list, whose child rows are
 * its ChatMember entries.
 */
package com.qualedor.isport.coach.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class ChatGroup(
        @SerializedName("course_id")
        var courseId: String? = "",

        @SerializedName(value ="course_name", alternate = ["name"])
        var courseName: String? = "",

        @SerializedName(value ="student_list", alternate = ["zx_list"])
        var studentList: ArrayList<ChatMember>? = arrayListOf(),
        var isUnRead:Boolean = false
) : AbstractExpandableItem<ChatMember>(), MultiItemEntity {

    /**
     * Children come straight from studentList, which Gson fills from student_list or zx_list, so a
     * null list gives null sub-items.
     */
    override fun getSubItems(): List<ChatMember>? {
        return studentList
    }

    /**
     * Type 1 marks group rows; ChatMember reports 2, so the adapter can tell the rows apart.
     */
    override fun getItemType() = 1

    /**
     * Level 0 puts groups at the top of the expand hierarchy.
     */
    override fun getLevel() = 0

}
