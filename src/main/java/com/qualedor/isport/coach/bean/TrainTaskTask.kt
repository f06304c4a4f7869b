/*
 * Groups a list of Course entries with a flag for expanded display.
 */
package com.qualedor.isport.coach.bean

import java.util.ArrayList

class TrainTaskTask(
        var taskList: ArrayList<Course> = arrayListOf(),
        var isExpand: Boolean = false
)
