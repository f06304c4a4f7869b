/*
 * Data holder for one training task detail, with mutable defaulted fields so an instance can be
 * created empty and filled field by field. Reply images are kept as one comma-separated string,
 * and a computed property turns it into a list.
 */
package com.qualedor.isport.coach.bean

import android.text.TextUtils

data class Traintaskdetails (
    var traintaskdetails_id: String = "",//明细id
    var bargainertask_id: String = "",
    var traintask_id: String = "",
    var task_name: String = "",
    var introduction: String = "",
    var videolibrary_id: String = "",//视频库ID
    var video_url: String = "",
    var imageurl: ArrayList<String> = ArrayList(),//图片集合
    var is_fulfill: Int = 0,//是否履约
    var type: String = "",
    var time: String = "",
    var review: String = "",
    var tasksituation_id: String = "",//状态id
    var bigtask_id: String = "",//大任务id
    var childtask_id: String = "",//子任务id
    var review_time: String = "",
    var content: String = "",
    var problem: String = "",
    var replyimageurl:String? = null,
    var replyvideourl:String? = null,
    var task_content:String = "",
    var isFold:Boolean = true,
    var child:ChildTaskDetailBean? = null,
){
    // Splits the comma-separated reply image urls; empty when missing or blank
    val replyimageurlArray:ArrayList<String> get() = if (replyimageurl ==null) {
        ArrayList()
    }else {
        // A fresh list is built on every read, so changes to the returned list never write back to
        // replyimageurl.
        val arrayList =  ArrayList<String>()
        val split = replyimageurl?.split(",")
        // The emptiness check matters because splitting "" yields one empty entry rather than
        // none. Empty segments are kept: "a,,b" gives ["a", "", "b"].
        if (split != null && !TextUtils.isEmpty(replyimageurl)) {
            for (url in split) {
                arrayList.add(url)
            }
            arrayList
        } else {
            arrayList
        }
    }
}
