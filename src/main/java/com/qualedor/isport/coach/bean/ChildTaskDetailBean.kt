/*
 * Pairs a list of task detail entries with three counters and an optional competition flag.
 */
package com.qualedor.isport.coach.bean

data class ChildTaskDetailBean(
    val details_list: ArrayList<ChildTaskDetailDetails> = arrayListOf(),
    val num: Int,
    val wc: Int,
    val wwc: Int,
    var isCompeteType: Boolean? = null
)
