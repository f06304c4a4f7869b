/*
 * Data class pairing anser text, empty by default, with a select flag that defaults to false.
 */
package com.qualedor.isport.coach.bean

data class answerBean(
        var anser: String = "",
        var select: Boolean = false
)
