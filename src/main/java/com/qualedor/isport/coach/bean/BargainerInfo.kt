/*
 * Gson maps the JSON keys 5star, 4star and 3star, which start with digits, onto star5, star4 and
 * star3.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

data class BargainerInfo(
    val bargainer_star: String,
    @SerializedName("5star")
    val star5: Int,
    @SerializedName("4star")
    val star4: Int,
    @SerializedName("3star")
    val star3: Int,
    val e_num: Int)
