package com.qualedor.isport.coach.bean

/**
 * Base of the program detail rows: the view type of the row (see constant/MultiTypeValue.kt),
 * writable so a row can be shown under another type.
 */
open class MultiBean(@JvmField var multiType: Int) {
    fun getMultiType() = multiType
}
