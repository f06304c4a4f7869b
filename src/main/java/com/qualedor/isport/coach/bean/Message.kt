/*
 * Gson models for one message: its text fields, mapped from snake_case keys, and an extension
 * object.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * 消息; unread while readMemberId is empty
 */
data class Message(
        @SerializedName("msg_id") var msgId: String? = null,
        @SerializedName("msg_title") var msgTitle: String? = "",
        @SerializedName("msg_content") var msgContent: String? = "",
        @SerializedName("msg_add_date") var msgAddDate: String? = "",
        @SerializedName("read_member_id") var readMemberId: String? = null,
        @SerializedName("msg_extend") var msgExtend: MsgExtend? = null
)

/**
 * A message's extra data: its category and target id, read from msg_extend.
 */
data class MsgExtend(
        var category: String? = "",
        @SerializedName("target_id") var targetId: String? = null,
        var bargainer_id: String? = null
)
