/*
 * Singleton that writes info messages to logcat under the tag "LogUtil".
 */
package com.base.util

import android.util.Log

class LogUtil private constructor() {
    fun info(msg: String) {
        Log.i("LogUtil", msg)
    }

    companion object {
        private val logUtil = LogUtil()

        @JvmStatic
        fun getInstance() = logUtil
    }
}
