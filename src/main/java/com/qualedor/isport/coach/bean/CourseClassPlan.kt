/*
 * Gson-mapped single class session within a course plan. It holds the classroom id, name and
 * price, the date, start and end times, hours and content, each bound to its JSON key.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

class CourseClassPlan {
    @SerializedName(value = "classroom_id")
    var classRoomId: String? = ""

    @SerializedName(value = "classroom")
    var classRoom: String? = null

    @SerializedName(value = "classroom_price")
    var classRoomPrice: String? = null

    @SerializedName(value = "classtime")
    var classDate: String = ""

    @SerializedName(value = "period_start_str")
    var startTime: String? = ""

    @SerializedName(value = "period_end_str")
    var endTime: String? = ""

    /**
     * With no annotation, Gson reads the JSON key "hours" directly.
     */
    var hours: String = ""

    @SerializedName(value = "curriculum_content")
    var classContent: String = ""
}
