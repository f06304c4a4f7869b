/*
 * Pairs a contact name with a phone number, and Gson also accepts the bargainer and member keys as
 * alternates.
 */
package com.qualedor.isport.coach.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class AgencyContact(
    @SerializedName(value = "contact", alternate = ["bargainer_name"])
    var contactName: String = "",
    @SerializedName(value = "telephone", alternate = ["member_mobile"])
    var contactMobile: String = ""
) : MultiItemEntity {
    /**
     * Constant 2 gives contact rows their view type in the multi-item adapter.
     */
    override fun getItemType(): Int = 2
}
