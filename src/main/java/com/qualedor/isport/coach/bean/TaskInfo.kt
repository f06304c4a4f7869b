/*
 * Gson model for a task with a video id, name, time and image URLs.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TaskInfo {

    @SerializedName("videolibrary_id")
    var videoId: String? = null

    @SerializedName("task_name")
    var taskName: String? = ""

    var time: String? = ""

    /**
     * Stays null rather than empty when the JSON has no imageurl key.
     */
    @SerializedName("imageurl")
    var imageUrl: ArrayList<String>? = null
}
