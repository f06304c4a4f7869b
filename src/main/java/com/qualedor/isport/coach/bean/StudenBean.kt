/*
 * Holds one leave request record parsed by Gson. Each SerializedName annotation maps a snake_case
 * JSON key onto a camelCase property, so the key strings must match the incoming JSON exactly for
 * the fields to be filled.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * The approver name, remark and time are typed Any, so Gson fills them with whatever JSON type
 * arrives, and callers must check or cast before use.
 */
data class StudenBean(
    @SerializedName("agency_id")
    val agencyId: String,
    @SerializedName("agency_name")
    val agencyName: String,
    @SerializedName("apply_reason")
    val applyReason: String,
    @SerializedName("apply_time")
    val applyTime: String,
    @SerializedName("approve_name")
    val approveName: Any,
    @SerializedName("approve_remark")
    val approveRemark: Any,
    @SerializedName("approve_state")
    val approveState: String,
    @SerializedName("approve_time")
    val approveTime: Any,
    @SerializedName("baby_id")
    val babyId: String,
    @SerializedName("baby_name")
    val babyName: String,
    @SerializedName("classtime")
    val classtime: String,
    @SerializedName("course_id")
    val courseId: String,
    @SerializedName("course_name")
    val courseName: String,
    @SerializedName("curriculum_id")
    val curriculumId: String,
    @SerializedName("dad_mobile")
    val dadMobile: String,
    @SerializedName("leave_id")
    val leaveId: String,
    @SerializedName("member_id")
    val memberId: String,
    @SerializedName("mom_mobile")
    val momMobile: String,
    @SerializedName("period")
    val period: String
)
