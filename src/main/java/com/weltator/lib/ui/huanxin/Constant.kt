package com.weltator.lib.ui.huanxin

object Constant {
    /** Which app opens the chat, e.g. "CoachMode"; set before ChatActivity starts. */
    var AppMode = ""
}
