/*
 * Wraps a student_leave_list array of StudenBean items, defaulting to an empty list.
 */
package com.qualedor.isport.coach.bean

import java.util.ArrayList

data class StudentLeaveListBean (
    var student_leave_list:ArrayList<StudenBean> = ArrayList()
)
