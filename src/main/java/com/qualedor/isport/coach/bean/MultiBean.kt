package com.qualedor.isport.coach.bean

/**
 * A row of a multi-type list; the type picks the row layout.
 */
open class MultiBean(private val multiType: Int) {
    fun getMultiType() = multiType
}
