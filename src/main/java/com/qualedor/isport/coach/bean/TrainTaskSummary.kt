/*
 * Holds one task summary as a data class; every field defaults to empty except time, which callers
 * must always pass.
 */
package com.qualedor.isport.coach.bean

data class TrainTaskSummary(
        var bigtask_id: String = "",
        var introduction: String = "",
        var program_name: String = "",
        var time: String
)
