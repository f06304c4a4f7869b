/*
 * Maps program kinds to string codes: TextPhoto "1", Video "2".
 */
package com.qualedor.isport.coach.constant

enum class ProgramType(val value: String) {
    TextPhoto("1"), Video("2")
}
