/*
 * Holds one chat participant parsed from JSON, shown as a child row under a ChatGroup in a
 * multi-type list.
 */
package com.qualedor.isport.coach.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class ChatMember(
        @SerializedName("babylibrary_id")
        var babylibraryId: String? = null,

        @SerializedName("member_id")
        var memberId: String? = null,

        @SerializedName("member_hx_id")
        var memberHxId: String? = "",

        @SerializedName("member_avatar")
        var memberAvatar: String? = "",

        @SerializedName(value ="member_name")
        var memberName: String? = "",

        var isUnRead:Boolean = false
) : MultiItemEntity {
    /**
     * Type 2 marks member rows, apart from group rows, which report 1.
     */
    override fun getItemType() = 2
}
