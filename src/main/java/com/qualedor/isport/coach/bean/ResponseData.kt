/*
 * Generic response envelope: Gson fills code from "code" or "retCode" and datas from "datas" or
 * "result", alongside paging fields.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

data class ResponseData<T>(
    @SerializedName(value = "code", alternate = ["retCode"])
    var code: Int = 0,
    @SerializedName(value = "datas", alternate = ["result"])
    var datas: T? = null,
    var hasmore: Boolean = false,// 用于分页 是否有下一页
    var page_total:Int = 0, // 用于分页 总页数
)
