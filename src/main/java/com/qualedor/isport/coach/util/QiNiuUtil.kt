package com.qualedor.isport.coach.util

import android.util.Log

import com.base.activity.BaseActivity
import com.base.util.LogUtil
import com.base.util.getTopAct
import com.qualedor.isport.coach.bean.PostFileBean
import com.qualedor.isport.coach.net.Retrofits
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.utils.AsyncRun

import java.io.File

class QiNiuUtil {

    companion object {
        var token: String = ""

        // The download host (public prefix of uploaded files); the upload host is in [config]. Both are
        // settings: tests point them at the server stand-in.
        var BaseUrl = "http://cdn.example"

        /**
         * Uses 512 KB chunks above a 1 MB put threshold, a 10 s connect timeout, a 60 s response
         * timeout and HTTPS.
         */
        var config: Configuration = Configuration.Builder().chunkSize(512 * 1024).putThreshhold(1024 * 1024).connectTimeout(10).useHttps(true).responseTimeout(60).zone(FixedZone.zone2).build()
        lateinit var uploadManager: UploadManager//重用uploadManager。一般地，只需要创建一个uploadManager对象

        init {
            uploadManager = UploadManager(config)//重用uploadManager。一般地，只需要创建一个uploadManager对象
        }

        private fun updateToken(onNext: () -> Unit) {
            // The top activity must be a BaseActivity. The token request shows no loading dialog.
            val topAct = getTopAct() as BaseActivity
            topAct.requestNet(Retrofits.request().qiniutoken(), { token = it;onNext() },false)

        }

        fun postMany(file: ArrayList<PostFileBean>, postId: String, onCompete: (ArrayList<String>?, String) -> Unit) {
            LogUtil.getInstance().info("七牛" + file.size + "个任务")
            // The token is fetched once for the whole batch. postSingle with isSingle false relies
            // on that token already being set.
            updateToken {
                file.forEach {
                    postSingle(it, postId, isSingle = false, totalTask = file.size, onCompete = onCompete)
                }
            }
        }

        /**
         * 上传图片到七牛云
         * @param file 文件
         * @param postId 唯一标识
         * @param totalTask 总任务数量
         *
         */
        fun postSingle(file: PostFileBean, postId: String, isSingle: Boolean, totalTask: Int, onCompete: (ArrayList<String>?, String) -> Unit) {
            if (isSingle) updateToken {
                postFile(file.file, file.fileName, file.position, postId, 0, totalTask, onCompete)
            } else {
                postFile(file.file, file.fileName, file.position, postId, 0, totalTask, onCompete)
            }
        }


        var filesData: HashMap<String, HashMap<Int, String>> = HashMap()

        fun postFile(file: File, fileName: String, position: Int, postId: String, retryNum: Int = 0, totalTask: Int, onCompete: (ArrayList<String>?, String) -> Unit) {
            uploadManager.put(file, fileName, token, UpCompletionHandler { key, info, response ->
                if (filesData[postId] == null) filesData[postId] = HashMap()
                if (info.isOK) {
                    filesData[postId]?.let {
                        LogUtil.getInstance().info("七牛OK")
                        it[position] = "$BaseUrl/$fileName"
                        LogUtil.getInstance().info("七牛" + it[position])
                        LogUtil.getInstance().info("七牛" + "this.size:${it.size}" + "totalTask:${totalTask}")
                        // The callback fires when this postId's map holds totalTask URLs. For
                        // example, three files at positions 0, 1 and 2 report their ordered URLs
                        // after the third success. Positions must be distinct, or the count never
                        // reaches totalTask; a failed file's "" slot never counts.
                        if (it.count { slot -> slot.value.isNotEmpty() } == totalTask) onCompete(sortByIndex(filesData[postId]!!), postId)
                    }
                } else {
                    Log.i("qiniu", "Upload Fail")
                    // retryNum runs 0, 1, 2, so a file gets at most three attempts.
                    if (retryNum + 1 <= 2) {
                        LogUtil.getInstance().info("七牛重试" + (retryNum + 1))
                        postFile(file, fileName, position, postId, retryNum = retryNum + 1, totalTask = totalTask, onCompete = onCompete)
                    } else {
                        filesData[postId]?.let {
                            LogUtil.getInstance().info("七牛失败")
                            // After the last attempt, the slot is marked "" and null is reported on
                            // the main thread (Qiniu reports a network failure on OkHttp's).
                            // Every file that fails does this separately.
                            it[position] = ""
                            AsyncRun.runInMain { onCompete(null, postId) }
                        }
                    }
                }
                Log.i("qiniu", "$key,\r\n $info,\r\n $response")
            }, null)
        }

        /**
         * Values are returned in ascending key order, e.g. {2:"c", 0:"a"} gives ["a", "c"].
         */
        internal fun sortByIndex(map: HashMap<Int, String>): ArrayList<String> {
            val data = ArrayList<String>()
            val keys = map.keys.toTypedArray()
            keys.sort()
            keys.forEach {
                data.add(map[it]!!)
            }
            return data
        }
    }
}
