package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * @param [totalSalary] 总收益
 * @param [totalStudent] 学员数
 */
class UserInfo(
    var user: CoachUserBean? = null,
    @SerializedName("class_time")
    var classTime: String? = null,
    @SerializedName("total_salary")
    var totalSalary: String? = null,
    @SerializedName("course_num")
    var courseNum: String? = null,
    @SerializedName("total_student")
    var totalStudent: String? = null,

    var leave_num: String = ""
)
