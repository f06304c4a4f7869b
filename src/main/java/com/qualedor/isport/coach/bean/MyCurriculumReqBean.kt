/*
 * Wraps a mutable list of curriculum entries, which starts empty when none is passed.
 */
package com.qualedor.isport.coach.bean

import java.util.ArrayList

data class MyCurriculumReqBean(
    var curriculum_list: ArrayList<MyCurriculumBean> = ArrayList()
)
