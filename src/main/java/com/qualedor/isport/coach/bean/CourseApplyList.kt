/*
 * Gson holder for the course_list array of CourseApplyInfo entries.
 */
package com.qualedor.isport.coach.bean

class CourseApplyList {
    var course_list: MutableList<CourseApplyInfo> = ArrayList()
}
