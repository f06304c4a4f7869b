/*
 * Holds the server base addresses and several URLs. Each URL is stored in a private variable
 * filled by a setter, and while that variable is empty its getter returns a default, most of them
 * built from BaseUrl.
 */
package com.qualedor.isport.coach.constant

const val ReleaseUrl = "http://app.example"//发布环境
const val TestUrl = "http://test.example"//测试环境
const val IntranetUrl = "http://192.168.21.187:8096"

/**
 * 基础url
 */
var BaseUrl = "$ReleaseUrl"//发布环境

/**
 * app更新url
 */

private var UpdateUrl = ""

/**
 * Passing an empty string brings back the default, because the getter checks ifEmpty.
 */
fun setUpdateUrl(url: String) {
    UpdateUrl = url
}

/**
 * The default is rebuilt on every read, so it follows later changes to BaseUrl.
 */
val updateUrl: String
    get() = UpdateUrl.ifEmpty { "$BaseUrl/mobile/index.php?act=xsa_index&op=apk_version" }




/**
 * 通知告知跳转页面地域
 */

private var TznUrl = ""

fun setTznUrl(url: String) {
    TznUrl = url
}

/**
 * This default is a fixed address that does not depend on BaseUrl.
 */
val tznUrl: String
    get() = TznUrl.ifEmpty { "http://portal.example/weixin/report/reportByPhone.jsp" }



/**
 * app下载页面
 */

private var APP_DOWN_URL = ""

fun setAPP_DOWN_URL(url: String) {
    APP_DOWN_URL = url
}

val appDownUrl: String
    get() = APP_DOWN_URL.ifEmpty { "$BaseUrl/xsawap/downPage.html" }

/**
 * h5课程页面
 */

private var CourseInfoAnd = ""

fun setCourseInfoAnd(url: String) {
    CourseInfoAnd = url
}

/**
 * The default ends with an empty course_id= query parameter.
 */
val courseInfoAnd: String
    get() = CourseInfoAnd.ifEmpty { "$BaseUrl/xsawap/courseInfoAnd.html?course_id=" }
