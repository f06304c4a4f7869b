package com.base.util

import android.os.Build

/**
 * 系统版本判断
 *
 **/
object AndroidVersion {
    /**
     * 当前系统版本是否高于指定版本
     */
    fun above(level: Int) = Build.VERSION.SDK_INT > level

    /**
     * 当前系统版本是否不低于指定版本
     */
    fun atLeast(level: Int) = Build.VERSION.SDK_INT >= level

    /**
     * 当前系统版本是否等于指定版本
     */
    fun at(level: Int) = Build.VERSION.SDK_INT == level
}
