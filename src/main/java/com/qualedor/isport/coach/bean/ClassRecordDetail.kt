/*
 * Pairs one course's info with its class records; either is null if absent.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

class ClassRecordDetail {

    @SerializedName("curriculum_info")
    var info: Course? = null

    @SerializedName("classrecord_list")
    var recordList: List<ClassRecord>? = null
}
