/*
 * Wraps a list of MyCurriculumBean items.
 */
package com.qualedor.isport.coach.bean

import java.util.ArrayList

/**
 * The list is mutable and has no default value.
 */
data class GetStudentCensusBean(val list: ArrayList<MyCurriculumBean>)
