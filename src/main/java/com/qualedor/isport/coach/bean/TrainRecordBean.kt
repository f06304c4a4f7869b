/*
 * Wraps a list of bargainer tasks, which starts empty by default.
 */
package com.qualedor.isport.coach.bean

data class TrainRecordBean(val bargainertask_list:ArrayList<BargainerTaskBean> = arrayListOf())
