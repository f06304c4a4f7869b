/*
 * Adds schedule and task ids to Student for a multi-item list row.
 */
package com.qualedor.isport.coach.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class TrainTaskStudent: Student(), MultiItemEntity {
    /**
     * Constant 2 selects this row's view type in the adapter.
     */
    override fun getItemType(): Int {
        return 2
    }

    @SerializedName("curriculum_id")
    var scheduleId: Int? = null

    @SerializedName("bargainertask_id")
    var taskId: String = ""
}
