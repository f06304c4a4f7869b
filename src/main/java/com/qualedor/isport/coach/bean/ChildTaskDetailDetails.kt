/*
 * Holds a child's reply to a task plus its review state, and exposes the comma-separated image
 * URLs as a list.
 */
package com.qualedor.isport.coach.bean

import android.text.TextUtils

data class ChildTaskDetailDetails(
    val agency_id: String,
    val baby_avatar: String,
    val baby_id: String,
    val baby_name: String,
    val bigtask_id: String,
    val childtask_id: String,
    val content: String,
    val is_fulfill: String,
    val problem: String,
    val reply_time: String,
    val replyimageurl: String,
    val replyvideourl: String,
    var review: String,
    val review_time: String,
    val task_content: String,
    val task_name: String,
    val tasksituation_id: String,
    val time: String,
    var select: Boolean = false
) {
    /**
     * Rebuilt on each access, so edits to the returned list are not kept.
     */
    val replyimageurlArray: ArrayList<String> get() {
        if (TextUtils.isEmpty(replyimageurl)) {
            return ArrayList()
        }
        val arrayList = ArrayList<String>()
        // Empty pieces are kept, so "a,,b" gives three entries.
        for (url in replyimageurl.split(",")) {
            arrayList.add(url)
        }
        return arrayList
    }
}
