/*
 * Holds a month's class totals and an optional course list defaulting to null.
 */
package com.qualedor.isport.coach.bean

data class ClassDetailBean(
	val all_hours: Int,
	val all_time: Int,
	val class_hours: Int,
	val length_time: Double,
	val list: ArrayList<ClassDetailCourseBean>?=null,
	val month: String,
	val no_sign: Int
)
