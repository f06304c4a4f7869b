/*
 * Open, so subclasses can extend it: an id, name and type record with select and isUnSelect flags,
 * both false by default.
 */
package com.qualedor.isport.coach.bean

open class TypeBean(
        var id: String = "",
        var name: String = "",
        var type: String = "",
        var select: Boolean = false,
        var isUnSelect: Boolean = false
)
