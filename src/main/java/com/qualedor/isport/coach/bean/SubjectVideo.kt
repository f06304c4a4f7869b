/*
 * Gson model for a library video's id, name and URL; each field defaults to an empty string rather
 * than null.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

data class SubjectVideo(
        @SerializedName("videolibrary_id")
        var videoId: String? = "",
        @SerializedName("videolibrary_name")
        var videoName: String? = "",
        @SerializedName("video_url")
        var videoUrl: String? = ""
)
