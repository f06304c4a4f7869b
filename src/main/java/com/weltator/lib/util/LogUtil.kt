package com.weltator.lib.util

/** The same logger as com.base's, under the name this library's callers use. */
typealias LogUtil = com.base.util.LogUtil
