/*
 * Pairs an optional child task detail with a selection flag and a select-all flag.
 */
package com.qualedor.isport.coach.bean

data class SelectItemBean(
    var selectItem: ChildTaskDetailDetails? = null,
    var select: Boolean,
    var allSelect: Boolean,//全选
)
