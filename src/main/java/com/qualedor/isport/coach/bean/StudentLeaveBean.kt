/*
 * Holds one student leave request as Gson reads it from JSON, with each property bound to a
 * snake_case key through @SerializedName. The agency name and the approver, remark and
 * approval-time fields are typed Any, so they accept whatever JSON value arrives for those keys,
 * while the other fields are typed String.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equality, hashCode and copy cover all nineteen properties, so two leaves
 * differ when any single field differs.
 */
data class StudentLeaveBean (
    @SerializedName("agency_id")
    val agencyId: String,
    @SerializedName("agency_name")
    val agencyName: Any,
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
