/*
 * Data class wrapping a single url string that is empty by default.
 */
package com.qualedor.isport.coach.bean

data class UrlBean(var url: String = "")
