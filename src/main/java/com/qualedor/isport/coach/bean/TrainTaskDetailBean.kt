/*
 * Pairs a task summary with its list of detail entries, read from JSON through Gson.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills this field from either the traintask_info or the bargainertask_info key.
 */
data class TrainTaskDetailBean(@SerializedName(value = "traintask_info",alternate = ["bargainertask_info"])
                               var traintask_info: TrainTaskSummary?,
                               var traintaskdetails_list:ArrayList<Traintaskdetails> = arrayListOf())
