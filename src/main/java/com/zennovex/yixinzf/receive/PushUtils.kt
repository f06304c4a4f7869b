/*
 * Picks a push service from the device maker and, for index 0 (JPush), the only index with any
 * code behind it, starts the service or binds an alias. Each public call reads Build.MANUFACTURER
 * and passes it through selectPushService. The shared isApply flag can switch off initPush and
 * allSetAlias before they do anything. initPush is the only place that calls JPushInterface.init,
 * while the alias calls go through jPushSetAlias.
 */
package com.zennovex.yixinzf.receive

import android.content.Context
import android.os.Build

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

class PushUtils {

    companion object {
        /**
         * Only initPush and allSetAlias check this flag; clearAlias and jPushSetAlias run whatever
         * its value.
         */
        var isApply = true
        fun initPush(applicationContext: Context) {
            if (!isApply) return
            val manufacturer = Build.MANUFACTURER
            // Branch 1 has an empty body, so only a result of 0 leads to any action.
            when (selectPushService(manufacturer)) {
                0 -> {
                    JPushInterface.setDebugMode(true)
                    JPushInterface.init(applicationContext)
                }
                1 -> {
                }
            }
        }

        // every manufacturer currently uses JPush
        private fun selectPushService(manufacturer: String): Int {
            // Every branch, else included, yields 0, so no device maker changes the result.
            return when {
                manufacturer.contains("mi", false) || manufacturer.contains("MI", false) -> 0
                manufacturer.contains("hua", false) || manufacturer.contains("HUA", false) -> 0
                manufacturer.contains("Mei", false) || manufacturer.contains("mei", false) -> 0
                manufacturer.contains("zu", false) -> 0
                else -> 0
            }
        }


        /**
         * The callback sends the request again, using the alias JPush returns, each time the
         * result code is 6002.
         */
        fun jPushSetAlias(context: Context, jPushAliasName: String) {
            // 6002: setting the alias timed out, try again
            JPushInterface.setAlias(context, jPushAliasName, TagAliasCallback { code, alias, _ ->
                if (code == 6002) {
                    jPushSetAlias(context, alias)
                }
            })
        }

        fun allSetAlias(context: Context, pushAliasName: String) {
            if (!isApply) return
            // Any exception from the maker lookup or JPush is printed and swallowed, so the caller
            // never sees a failure.
            try {
                val manufacturer = Build.MANUFACTURER
                when (selectPushService(manufacturer)) {
                    0 -> {
                        jPushSetAlias(context,pushAliasName)
                    }
                    1 -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Passes an empty alias through the same retrying path; unlike allSetAlias, it ignores
         * isApply and has no try/catch.
         */
        fun clearAlias(context: Context) {
            val manufacturer = Build.MANUFACTURER;
            when (selectPushService(manufacturer)) {
                0 -> {
                    jPushSetAlias(context,"")
                }
                1 -> {

                }
            }
        }

    }
}
