/*
 * Gson-mapped teacher course record. Serialized names bind snake_case JSON keys to camelCase
 * properties, and unannotated properties map by their own names. The computed getters give
 * null-safe strings and a readable course-type name.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * 教师-课程
 */
open class Course(
    @SerializedName("curriculum_id")
    var scheduleId: Int? = 0,       // 课程安排id
    @SerializedName("course_id")
    var courseId: String? = "",     // 所属的课程ID
    @SerializedName("classmanage_id")
    var subjectsId: Int? = 0,       // 班级ID
    @SerializedName("course_name")
    var courseName: String? = "",   // 课程名称
    @SerializedName("classtime")
    var classTime: String? = "",     // 上课日期
    @SerializedName("period_start_str")
    var periodStartStr: String? = "",      // 上课时间--上课开始时间
    @SerializedName("period_end_str")
    var periodEndStr: String? = "",      // 上课时间--上课结束时间
    @SerializedName("agency_name")
    var agencyName: String? = null,      // 机构名称
    var hours: Int? = 0,            // 课时
    var state: Int? = 0,            // 课程状态 //1未开课,2已开课,3已结束
    var course_type: String = "",        // 大型小型
    var course_totalhours: String = "",  // 课程总课时
    var curriculum_state: String = "",   // 上课状态
    var registration_num: String = "",   // 报名人数
    var course_endtime: String = "",     // 排课结束时间
    var num: Int? = 0,              // 课程课时序号
    var classRoomName: String? = null,      // 教室名称
    var course_vanish: String? = null,      // 课程消失状态
    var extend_id: String? = "",            // 签到标识
    var age_small: String = "", // 小
    var age_big: String = "",   // 大
    var student_count: String = "", // 课程总人数
    var signin_count: String = "",  // 课程签到人数
    var classroom_name: String = "", // 教室名称
    var is_debited: String = "",    // 是否已扣费：yes,no
    var judge_leave: Int = 1,
    var judge_change: Int = 1
    ) {
    // Returns extend_id, or an empty string when it is null, so callers never get null.
    val myExtendId: String get() {
        return extend_id ?: ""
    }

    // Same null-to-empty rule for course_vanish.
    val myCourseVanish: String get() {
        return course_vanish ?: ""
    }

    // Scans every CourseTypeValue entry and keeps the name of the last one whose value.id equals
    // course_type. With no match, the result is an empty string.
    val courseTypeStr: String get() {
        var typeStr = ""
        for (types in CourseTypeValue.values()) {
            if (types.value.id == this.course_type) {
                typeStr = types.value.name
            }
        }
        return typeStr
    }
}
