/*
 * Adds address-book fields to Student and reports item type 2 to a list adapter that shows several
 * item types.
 */
package com.qualedor.isport.coach.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class StudentOfContact: Student(), MultiItemEntity {
    @SerializedName("addressbook_id")
    var contactId :String?= null

    @SerializedName("member_name")
    var memberName:String?=null

    @SerializedName("member_avatar")
    var memberAvatar:String?=null

    @SerializedName("typestr")
    var lineType:String ="" //与宝贝的 关系 ,爸爸 妈妈 关系简写

    /**
     * Returns 2 for every instance, so the adapter treats all contacts as one item type.
     */
    override fun getItemType(): Int {
        return 2
    }

}
