/*
 * Extends Course with one class attendance record for a baby, mapped to JSON keys by Gson's
 * @SerializedName. Fields without the annotation use their own names as keys.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

class ClassRecord : Course() {

    @SerializedName("classrecord_id")
    var recordId: Int = 0
    @SerializedName("baby_name")
    var babyName:String?=null
    @SerializedName("baby_avatar")
    var babyAvatar:String?=null

    @SerializedName("babylibrary_id")
    var babyId:String?=null

    /**
     * Gson builds this class through its no-argument constructor, so each default stays whenever
     * its key is missing.
     */
    var isSelect: Boolean = false

    @SerializedName("task_state")
    var taskState:Int?=null

    @SerializedName("signin_state")
    var signState:Int?=0

    var performance: String? = ""

    var evaluation: String? = ""

    var checkinnum: String = ""

    @SerializedName("totalhours")
    var totalHours: Int? = 0

    @SerializedName("lavehours")
    var leftHours: Int? = 0

    var is_pay:String=""
}
