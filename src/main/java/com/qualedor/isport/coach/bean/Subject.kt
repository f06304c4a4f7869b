/*
 * Gson model for a subject with its id, name and sort order.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

data class Subject(
        @SerializedName("classmanage_id")
        var subjectId: String? = "",
        @SerializedName("classmanage_name")
        var subjectName: String? = null,
        var sort: Int? = null
)
