package com.qualedor.isport.coach.ui.net

import com.blankj.utilcode.util.SPUtils
import com.qualedor.isport.coach.constant.ReleaseUrl
import com.qualedor.isport.coach.constant.TestUrl

/**
 * The server chosen in [RequestDataShow] (test or release), kept across starts.
 */
class NetHistoryUtil private constructor() {
    val isTestUrl: Boolean
        get() = SPUtils.getInstance("netHistory").getBoolean("isTestUrl", false)

    /** Switches away from the server [wasTestUrl] names (the caller passes the current choice). */
    fun setServer(wasTestUrl: Boolean) = SPUtils.getInstance("netHistory").put("isTestUrl", !wasTestUrl)

    fun getHostUrl(): String = if (isTestUrl) TestUrl else ReleaseUrl

    companion object {
        private val instance = NetHistoryUtil()
        fun getInstance() = instance
    }
}
