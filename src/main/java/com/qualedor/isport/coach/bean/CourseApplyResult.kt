/*
 * Gson-mapped result of a teacher's course application. It carries payment state, total income,
 * application state, course name and the scheduled class plans from curriculum_list.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * 教师报名开通的课程，
 * 课程已经支付或者还未支付
 */
class CourseApplyResult {
    @SerializedName(value = "pay_state")
    var payState: Int = 0

    @SerializedName(value = "total_income")
    var totalIncome: String? = null

    @SerializedName(value = "apply_state")
    var applyState: String? = ""

    @SerializedName(value = "course_name")
    var courseName: String? = ""

    @SerializedName(value = "curriculum_list")
    var curriculumList: List<CourseClassPlan>? = emptyList()
}
