package com.weltator.lib.util

import com.blankj.utilcode.util.SPUtils

object AppConfig {
    /**
     * Keeps the chat peer's name and avatar in SP "saveInfo" under "<id>_name" and "<id>_image",
     * where the chat rows look a sender up.
     */
    fun setHxFriendInfo(id: String, name: String, pic: String) {
        SPUtils.getInstance("saveInfo").put(id + "_name", name)
        SPUtils.getInstance("saveInfo").put(id + "_image", pic)
    }
}
