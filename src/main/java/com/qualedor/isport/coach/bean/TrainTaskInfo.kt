/*
 * Models a training task record that Gson reads from JSON. SerializedName maps snake_case keys
 * such as course_id onto camelCase properties, while the last five properties keep their JSON key
 * names unchanged.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Both list
 * fields start empty rather than null, and coachId is an Int while the other ids are strings.
 */
data class TrainTaskInfo(
        @SerializedName("course_id")
        var courseId: String? = "",
        @SerializedName("baby_id")
        var babyId: String? = "",

        var content: String? = null,
        var problem: String? = null,
        @SerializedName("addtime")
        var addTime: String? = null,
        @SerializedName("task_name")
        var taskName: String? = null,
        @SerializedName("replyimageurl")
        var replyImageUrl: ArrayList<String> = arrayListOf(),

        @SerializedName("member_hx_id")
        var memberHxId: String? = "",
        @SerializedName("member_avatar")
        var memberAvatar: String? = "",
        @SerializedName("member_name")
        var memberName: String? = "",
        @SerializedName("member_mobile")
        var memberMobile: String? = "",

        @SerializedName("bargainer_hx_id")
        var coachHxId: String? = "",
        @SerializedName("bargainer_avatar")
        var coachAvatar: String? = "",
        @SerializedName("bargainer_name")
        var coachName: String? = "",
        @SerializedName("bargainer_id")
        var coachId: Int? = 0,
        var time: String = "",
        var replyvideourl: ArrayList<String> = arrayListOf(),
        var task_content: String = "",
        var baby_name: String = "",
        var course_name: String = ""
)
