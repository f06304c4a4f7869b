/*
 * Wraps one StudentLeaveBean under the student_leave_single_info key.
 */
package com.qualedor.isport.coach.bean

data class StudentLeaveSingleBean (
    var student_leave_single_info : StudentLeaveBean
)
