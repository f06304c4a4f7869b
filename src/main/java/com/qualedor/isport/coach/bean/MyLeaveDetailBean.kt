/*
 * Holds one leave record's text fields, and its nested data list lets the same type carry a list
 * of records.
 */
package com.qualedor.isport.coach.bean

data class MyLeaveDetailBean(
    var data: ArrayList<MyLeaveDetailBean> = arrayListOf(),
    val time: String = "",
    val agency_name: String = "",
    val ap_month: String = "",
    val apply_time: String = "",
    val approve_time: String = "",
    val classtime: String = "",
    val course_name: String = "",
    var status_str: String = ""
)
