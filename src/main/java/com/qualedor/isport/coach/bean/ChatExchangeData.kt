/*
 * Gson fills this from a chat response: a list of course groups, an optional consulting group and
 * optional member info.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

data class ChatExchangeData(
        @SerializedName("course_list")
        var courseList:List<ChatGroup>,

        @SerializedName("zx_list")
        var consultingGroup: ChatGroup? = null,

        @SerializedName("Bargainer_info")
        var coachInfo:ChatMember? = null
)
