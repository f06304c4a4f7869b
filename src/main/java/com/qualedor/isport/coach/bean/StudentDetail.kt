/*
 * Gson reads a student's baby_info and classrecord_list JSON into one Student plus class records.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

data class StudentDetail(
    @SerializedName(value = "baby_info")
    var babyInfo: Student? = null,
    @SerializedName(value = "classrecord_list")
    var classRecordList: List<ClassRecord>? = listOf()
)
