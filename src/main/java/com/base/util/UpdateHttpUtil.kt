/*
 * Implements the update library's HttpManager on top of OkHttp, wrapping each enqueued call in an
 * RxJava Observable that is observed on the Android main thread, so every callback reaches the
 * caller there. GET appends the parameters to the URL, POST sends them as a form body, and
 * download streams the body to disk while emitting Float progress values followed by the finished
 * File. Each request gets its own client from getHttpClient, and failures reach the callback as an
 * empty message.
 */
package com.base.util

import com.blankj.utilcode.util.FileUtils
import com.vector.update_app.HttpManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 更新用网络工具
 */
class UpdateHttpUtil : HttpManager {

    override fun asyncGet(url: String, params: MutableMap<String, String>, callBack: HttpManager.Callback) {
        var url = url
        for ((key, value) in params) {
            url = "$url&$key=$value"
        }
        val request = Request.Builder()
            .url(url)
            .build()

        // OkHttp invokes the Callback on its own thread; observeOn moves the emitted body onto the
        // main thread before callBack sees it.
        Observable.create<String> { emitter ->
            getHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.onError(e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // The body is read whatever the status code, so an error page is delivered
                    // through onResponse like any other text.
                    emitter.onNext(response.body()!!.string())
                }
            })
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                var disposable: Disposable? = null
                override fun onNext(value: String) {
                    callBack.onResponse(value)
                }

                override fun onError(e: Throwable) {
                    // The callback receives an empty string and the exception itself is not passed
                    // on.
                    callBack.onError("")
                }

                // The Disposable is kept only so that onComplete can dispose it.
                override fun onSubscribe(d: Disposable) {
                    this.disposable = d
                }

                override fun onComplete() {
                    disposable?.dispose()
                }
            })

    }

    /**
     * Each map entry becomes a form field, and the body is read and delivered the same way as in
     * asyncGet.
     */
    override fun asyncPost(url: String, params: MutableMap<String, String>, callBack: HttpManager.Callback) {
        val builder = FormBody.Builder()
        for ((key, value) in params) {
            builder.add(key, value)
        }
        val request = Request.Builder()
            .url(url)
            .post(builder.build())
            .build()

        Observable.create<String> { emitter ->
            getHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.onError(e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    emitter.onNext(response.body()!!.string())
                }
            })
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                var disposable: Disposable? = null
                override fun onNext(value: String) {
                    callBack.onResponse(value)
                }

                override fun onError(e: Throwable) {
                    callBack.onError("")
                }

                override fun onSubscribe(d: Disposable) {
                    this.disposable = d
                }

                override fun onComplete() {
                    disposable?.dispose()
                }
            })
    }

    /**
     * Values emitted on the stream are Floats for progress and a File once the download ends, and
     * onNext tells them apart by type.
     */
    override fun download(url: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        val request = Request.Builder()
            .url(url)
            .build()

        // This is written on OkHttp's thread and read on the main thread in onProgress, so the
        // observer reports whatever length was last stored.
        var totalSize = 0L
        // This is called on the caller's thread before the request is enqueued.
        callback.onBefore()
        Observable.create<Any> { emitter ->
            getHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    emitter.onError(e!!)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var inputStream: InputStream? = null
                    var fileOutputStream: FileOutputStream? = null
                    // If there is no response or no body, nothing is emitted, so the callback gets
                    // neither a result nor an error.
                    if (response != null && response.body() != null) {
                        try {
                            //目录不存在则创建
                            FileUtils.createOrExistsDir(path)
                            // The stream is opened before the status check so that the finally
                            // block still closes it when an error status is thrown.
                            inputStream = response.body()?.byteStream()
                            // An error status carries an error page, not the file.
                            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                            // This is -1 when the server sends no length, and no progress is sent
                            // then.
                            totalSize = response.body()!!.contentLength()

                            val buffer = ByteArray(10240)
                            val file = File(path, fileName)
                            fileOutputStream = FileOutputStream(file)
                            var sumSize = 0L
                            var readSize = inputStream!!.read(buffer)
                            while (readSize != -1) {
                                fileOutputStream.write(buffer, 0, readSize)
                                //进度
                                sumSize += readSize
                                // With a 20480-byte body, after two 10240-byte reads sumSize is
                                // 20480, so 1.0f is emitted after the first read gives 0.5f.
                                if (totalSize > 0) emitter.onNext(sumSize * 1.0f / totalSize)
                                readSize = inputStream.read(buffer)
                            }

                            fileOutputStream.flush()
                            // The File is emitted only after flush, once every byte has been
                            // written.
                            emitter.onNext(file)

                        } catch (e: Exception) {
                            // This catch also receives the IOException thrown for an error status.
                            emitter.onError(e)

                        } finally {
                            // Each close runs in its own try so that a failure closing the file
                            // does not stop the input stream from being closed.
                            try {
                                fileOutputStream?.close()
                            } catch (ignored: IOException) {
                            }
                            try {
                                inputStream?.close()
                            } catch (ignored: IOException) {
                            }
                        }
                    }
                }
            })
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Any> {
                var disposable: Disposable? = null
                override fun onNext(value: Any) {
                    if (value is Float) {
                        // The fraction is passed together with the content length, which is -1
                        // when the server sends no length.
                        callback.onProgress(value, totalSize)
                    } else if (value is File) {
                        callback.onResponse(value)
                    }
                }

                override fun onError(e: Throwable) {
                    callback.onError("")
                }

                override fun onSubscribe(d: Disposable) {
                    this.disposable = d
                }

                override fun onComplete() {
                    disposable?.dispose()
                }
            })

    }

    /**
     * A new client, with default settings, is built for every request.
     */
    internal fun getHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .build()
    }

}
