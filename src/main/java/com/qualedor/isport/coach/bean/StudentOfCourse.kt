/*
 * Gson-mapped record adding course registration, course and creation-time fields to Student.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * Generated equals, hashCode and copy use only these three fields, not inherited Student fields.
 */
data class StudentOfCourse(
        @SerializedName("courseregistration_id")
        var courseRegistrationId: String? = "",
        @SerializedName("course_id")
        var courseId: String? = "",
        @SerializedName("createtime")
        var createTime: String? = ""
) : Student()
