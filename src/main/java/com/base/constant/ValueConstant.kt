package com.base.constant

const val IS_TRUE = 1
const val IS_NOT_TRUE = 0
/**
 * Refresh modes are distinct values 1 to 4; RefreshNone is 4, not 0.
 */
const val Refresh = 1//下拉刷新
const val RefreshLoadMore = 2 //上拉加载更多
const val RefreshBoth = 3 //下拉刷新 上拉加载更多
const val RefreshNone = 4 //没有刷新
