/*
 * Immutable value holding a course's name, photo, period, hours and state, all as strings.
 */
package com.qualedor.isport.coach.bean

data class ClassDetailCourseBean(val class_time: String, val course_name: String, val course_photo: String, val curriculum_state: String, val hours: String, val period_end: String, val period_start: String){

}
