package com.weltator.lib.util

import android.os.Build
import android.text.Html

/**
 * 将string的html文本转换成有html样式
 * */
fun String.toHtml():CharSequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(this)
