package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * 未读消息数: agency messages (tab 0) and system messages (tab 1)
 */
data class MsgUnReadCount(
        @SerializedName("agency_msg_count") var agencyMsgCount: Int = 0,
        @SerializedName("system_msg_count") var systemMsgCount: Int = 0
)
