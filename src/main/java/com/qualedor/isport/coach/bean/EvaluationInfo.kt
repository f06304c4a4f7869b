/*
 * Holds one member's evaluation of a course, with member and course details.
 */
package com.qualedor.isport.coach.bean

/**
 * The star rating, date and total hours are all kept as Strings.
 */
data class EvaluationInfo(
    val evaluation_id: String,
    //评价星级
    val evaluation_star: String,
    //评价内容
    val evaluation_content: String,
    val bargainer_id: String,
    val member_id: String,
    val course_id: String,
    val evaluation_date: String,
    val course_name: String,
    //会员头像
    val member_avatar: String,
    //会员名
    val member_name: String,
    //课程总课时
    val course_totalhours: String,
)
