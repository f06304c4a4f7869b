package com.weltator.lib.util

import android.util.Log

/** Info logs under the tag "LogUtil"; one shared instance. */
class LogUtil private constructor() {
    fun info(msg: String) {
        Log.i("LogUtil", msg)
    }

    companion object {
        private val instance = LogUtil()
        fun getInstance() = instance
    }
}
