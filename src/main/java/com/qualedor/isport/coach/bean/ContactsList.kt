/*
 * Models one agency as a top-level row of the chad adapter library's expandable list, with item
 * type 1 at level 0.
 */
package com.qualedor.isport.coach.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class ContactsList(
    @SerializedName("agency_name")
    var agenctName: String? = null,
    @SerializedName("agency_info")
    var agencyLeader: AgencyContact? = null,
    @SerializedName("bargainer_list")
    var coachList: List<AgencyContact>? = null,
    @SerializedName("xsa_course")
    var courseGroup: List<CourseContact>? = emptyList()
    )
        : AbstractExpandableItem<AgencyContact>(), MultiItemEntity {

    override fun getItemType() = 1
    override fun getLevel() = 0
    /**
     * Builds a new list on each call: the leader first if non-null, then all coaches. courseGroup
     * is left out, and both being null gives an empty list.
     */
    override fun getSubItems(): ArrayList<AgencyContact>{
        return ArrayList<AgencyContact>().apply {
            agencyLeader?.let { add(it) }
            coachList?.let { addAll(it) }
        }
    }
}
