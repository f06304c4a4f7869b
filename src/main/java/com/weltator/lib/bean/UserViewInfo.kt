package com.weltator.lib.bean

import com.previewlibrary.enitity.IThumbViewInfo

/** An image of the big-picture preview, by its url. */
class UserViewInfo(private val url: String) : IThumbViewInfo {
    override fun getUrl() = url
}
