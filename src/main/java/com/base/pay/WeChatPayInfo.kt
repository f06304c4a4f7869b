/*
 * Gson model of a WeChat Pay order, and its empty defaults make WXPay reject any field the JSON
 * omits.
 */
package com.base.pay

import com.google.gson.annotations.SerializedName

class WeChatPayInfo {
    var timestamp: Long = 0
    var appid: String = ""
    var noncestr: String = ""
    @SerializedName("package")
    var pack: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    var sign: String = ""
    var error: String? = ""
}
