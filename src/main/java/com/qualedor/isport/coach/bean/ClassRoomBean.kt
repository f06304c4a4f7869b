/*
 * Classroom id and name pair, both defaulting to empty strings.
 */
package com.qualedor.isport.coach.bean

data class ClassRoomBean(var classroom_id:String="",var classroom_name:String=""){
}
