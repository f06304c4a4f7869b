package com.base.constant

/**
 * Shared keys: writer and reader must use these exact strings.
 */
val Version = "version"
val GuideImgRes = "guideImage"
val ShowGuide = "showGuide"

//action
//ui更新
const val UPDATE = "UPDATE"
//加载更多
const val LOAD_MORE = "LOAD_MORE"
