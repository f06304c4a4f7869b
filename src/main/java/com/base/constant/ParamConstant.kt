/*
 * Defines shared string constants: three plain values and two compile-time action names.
 */
package com.base.constant

val version = "version"
val guideImgRes = "guideImage"
val showGuide = "showGuide"

//action
//ui更新
const val UPDATE = "UPDATE"
//加载更多
const val LOAD_MORE = "LOAD_MORE"
