/*
 * Wraps a list of MyLeaveDetailBean items.
 */
package com.qualedor.isport.coach.bean

import java.util.ArrayList

/**
 * If no list is passed, a new empty ArrayList is used.
 */
data class LeaveDetailBean(
    val list:ArrayList<MyLeaveDetailBean> = ArrayList()
){

}
