/*
 * Wraps an optional train-task summary and passes ProgramText to its MultiBean base.
 */
package com.qualedor.isport.coach.bean

import com.qualedor.isport.coach.constant.ProgramText

data class ProgramTextBean(
     var traintask_info:TrainTaskSummary?
): MultiBean(ProgramText){
}
