/*
 * Wraps a growable list of ClassRoomBean entries, starting out empty.
 */
package com.qualedor.isport.coach.bean

data class ClassRoomReq(var allClassroom:ArrayList<ClassRoomBean> = ArrayList()) {
}
