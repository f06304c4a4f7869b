package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * 教室 of an agency's classroom_list
 */
data class ClassRoom(
        @SerializedName("classroom_id") var id: String? = "",
        @SerializedName("classroom_name") var content: String? = "",
        var price: Double = 0.0
)
