/*
 * String tags naming event-bus messages for chat disconnects and message updates.
 */
package com.weltator.lib.constant

/**
 * 事件总线
 */
object LibEventTag {
    const val HxDisConnect = "HxDisConnect" //环信断开链接
    const val MsgUpdate = "MsgUpdate" //环信消息更新
}
