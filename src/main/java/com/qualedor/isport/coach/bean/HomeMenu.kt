/*
 * Describes a menu entry with an icon resource ID, a title and an optional click callback.
 */
package com.qualedor.isport.coach.bean

/**
 * The callback defaults to null.
 */
data class HomeMenu(
    var iconRes: Int,
    var title: String,
    var clickOption: (() -> Unit)? = null
)
