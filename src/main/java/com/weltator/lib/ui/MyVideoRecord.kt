/*
 * Records a video from the camera in one or more segments and joins them into a single saved file.
 * When the surface is created, the camera opens and its preview starts. The record button moves
 * through start, pause and resume. Each start opens a new MediaRecorder that writes a temp
 * segment. Each pause stops that recorder and then copies the first segment to saveVideoPath, or
 * appends later segments to it on an IO thread. A chronometer counts recorded time across pauses,
 * and each segment's limit is the time left under maxDuration. Reaching that limit finishes
 * recording and plays the joined file. startState, pauseState and finishState are shared by the
 * click handler, refreshControlUI and the progress runnable.
 */
package com.weltator.lib.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Environment
import android.os.SystemClock
import android.view.SurfaceHolder
import android.view.View
import android.view.Window
import android.widget.Chronometer

import cn.jzvd.Jzvd

import com.base.activity.BaseActivity
import com.base.util.setVisible
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.weltator.lib.R
import com.weltator.lib.util.VideoUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.my_video_record.*

import org.jetbrains.anko.startActivity

import unnamed.MusicPlayerUtil

class MyVideoRecord : BaseActivity(),View.OnClickListener {
    /**
     * Elapsed-realtime moment of the last pause, set in refreshControlUI and used to shift the
     * chronometer base on resume.
     */
    private var mPauseTime: Long = 0
    /**
     * Temp file of the segment being recorded. A new name is given on every start or resume.
     */
    var currentVideoFilePath = "";
    /**
     * Final joined file. It stays empty until the IO task in createRecordDir has set it.
     */
    var    saveVideoPath ="";
     private var mCameraId = 0

    private var mediaRecorder: MediaRecorder? = null
    private var mRecordFile :File? =null
    private var tempDirPath:String? = null

    private var mCamera: Camera? = null
    /**
     * Total allowed recording time in milliseconds, read from the intent. It is shared by all
     * segments together.
     */
    internal var maxDuration: Long = 0
    internal var minDuration: Long = 0

    internal var finishState = false
    internal var startState = false
    internal var pauseState = false

    private lateinit var dateFormat : SimpleDateFormat
    private lateinit var mSurfaceHolder: SurfaceHolder

    private var mProgressDialog: ProgressDialog? = null

    override fun onClick(v: View?) {
        TODO("not implemented")
    }

    override fun getLayoutRes(): Int {
        return R.layout.my_video_record
    }

    override fun initialize() {
        dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())

        // Runs asynchronously, so saveVideoPath and mRecordFile are filled in a little later, not
        // before the next line.
        createRecordDir()

        // When no front camera is reported, the back camera (id 0) is kept.
        if (!hasFrontCamera()) {
            mCameraId = 0
        }
        mSurfaceHolder = surfaceView.holder // 绑定SurfaceView，取得SurfaceHolder对象
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        mSurfaceHolder.setFixedSize(320, 280) //显示的分辨率,不设置为视频默认
        mSurfaceHolder.setKeepScreenOn(true)
        mSurfaceHolder.addCallback(mCallBack)
        // The seek bar only displays progress, which the runnable drives, so user dragging is
        // turned off.
        timeSeek.setEnabled(false)
        maxDuration = intent.getLongExtra(MAX_DURATION, 0)
        minDuration = intent.getLongExtra(MIN_DURATION, 0)
        recordMaxTime.text = durationFormat(maxDuration)
        mRecordControl.setOnClickListener {
            if (!finishState) {
                if (pauseState && startState) {
                    // The chronometer skips the paused time, so getCurrentTime returns the time
                    // already recorded and the check below compares the remaining time with minDuration.
                    record_time.base = SystemClock.elapsedRealtime() - (mPauseTime - record_time.base)
                }
                if (!startState) {
                    checkPermission2(object : PermissionListener{
                        override fun onGranted() {
                            // A fresh segment file, for example Temp/temp_<millis>.mp4, is named
                            // before startRecord because setConfigRecord writes to
                            // currentVideoFilePath.
                            currentVideoFilePath = getTempPath() + getVideoName()
                            // Resetting the base first makes setConfigRecord see about 0 ms
                            // recorded, so the first segment's limit is the whole maxDuration.
                            record_time.base = SystemClock.elapsedRealtime()
                            if (!startRecord()) {
                                showMsgDialog("启动录制失败") { onBackPressedSupport() }.setCancelable(false)
                            } else {
                                // This must run while startState is still false so
                                // refreshControlUI takes its first-start branch and starts music,
                                // the chronometer and the progress runnable.
                                refreshControlUI()
                                startState = true
                            }
                        }

                        override fun onDenied(deniedPermissions: List<String>) {
                            showMsgDialog("启动录制失败") { onBackPressedSupport() }.setCancelable(false)
                        }
                    },Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)


                } else if (pauseState) {
                    // After the base shift above, this is the time already recorded.
                    val currentRecordTime = getCurrentTime(record_time)
                    // A resume is refused unless more than minDuration is left. With max 15000,
                    // min 2000 and 14000 recorded, 1000 is left, which is not > 2000, so recording
                    // stays paused.
                    if (maxDuration - currentRecordTime > minDuration) {
                        pauseState = false
                        currentVideoFilePath = getTempPath() + getVideoName()
                        if (!startRecord())
                            showMsgDialog("启动录制失败") { onBackPressedSupport() }.setCancelable(false)
                        else {
                            refreshControlUI()
                        }
                    }
                } else {
                    pauseState = true
                    // Next stays disabled until the segment has been copied or appended into
                    // saveVideoPath.
                    tvNext.isEnabled = false // the file is handed on once this segment is joined
                    stopRecord { tvNext.isEnabled = true }
                    refreshControlUI()
                }
            }
        }
        tvNext.setOnClickListener {
            // Passes the joined file, which holds only the segments stopped so far.
            MyVideoEditActivity.start(this@MyVideoRecord,saveVideoPath)
        }
        tvBack.setOnClickListener {
            onBackPressedSupport()
        }
    }



    private fun initCamera() {
        // Camera.open fails on a camera that is still held, so any open instance is released
        // first. This runs on surface creation and again on every startRecord.
        mCamera?.apply {
            releaseCamera()
        }
        mCamera = Camera.open(mCameraId)
        if (mCamera == null) {
            showMsgDialog("启动相机失败") {
                onBackPressedSupport()
            }.setCancelable(false)
            return
        }
        mCamera?.let { camera ->
            try {
                camera.setPreviewDisplay(mSurfaceHolder)
                setCameraParams()
                camera.startPreview()
            } catch (ex: IOException) {
                LogUtils.d("Error starting camera preview: " + ex.message)
            }
        }

    }

    private val mCallBack = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // Only returns, so surface size changes never restart the preview.
            if (mSurfaceHolder.surface == null) {
                return
            }
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            initCamera()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            releaseCamera()
        }
    }

    private fun setCameraParams() {
        if (mCamera != null) {
            var mParams = mCamera?.parameters
            if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
                mParams?.set("orientation", "landscape")
                mCamera?.setDisplayOrientation(0) //各种手机可能需要配成90,180 或 270
            } else {
                mParams?.set("orientation", "portrait")
                mCamera?.setDisplayOrientation(90) //各种手机可能需要配成90,180 或 270
            }

            // Continuous video focus, the recording hint and stabilization are all requested in
            // one parameter set.
            mParams?.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
            mParams?.setRecordingHint(true)

             mParams?.let {
                 if (it.isVideoStabilizationSupported()) {
                     it.setVideoStabilization(true)
                 }
             }

            try {
                mCamera?.setParameters(mParams) //将Camera.Parameters设置予Camera
            } catch (ignored: Exception) {
                // If the device rejects the full set, the call is retried with only the
                // orientation. A second failure is ignored and the camera keeps its defaults.
                try {
                    mParams = mCamera?.parameters
                    if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
                        mParams?.set("orientation", "landscape")
                        mCamera?.setDisplayOrientation(0) //各种手机可能需要配成90,180 或 270
                    } else {
                        mParams?.set("orientation", "portrait")
                        mCamera?.setDisplayOrientation(90) //各种手机可能需要配成90,180 或 270
                    }
                    mCamera?.setParameters(mParams)
                } catch (ignored2: Exception) {
                }

            }

        }
    }

    /**
     * 释放相机资源
     */
    private fun releaseCamera() {
        mCamera?.apply {
            // The preview callback is cleared before stopping and releasing so no frame arrives on
            // a released camera.
            setPreviewCallback(null) // 取消预览回调
            stopPreview() //停掉原来摄像头的预览
            release() //释放
            // Setting this to null lets initCamera and stopRecord treat the camera as gone.
            mCamera = null
        }

    }

    /**
     * 开始录制
     */
    internal fun startRecord(): Boolean {

        // Each segment gets a freshly opened camera. unlock then hands it to the MediaRecorder
        // that setConfigRecord builds.
        initCamera()
        mCamera?.unlock()

        setConfigRecord()
        try {
            // If the recorder is null, nothing starts, yet true is still returned. Any failure in
            // prepare or start returns false, and the callers show an error dialog.
            mediaRecorder?.apply {
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * 停止录制
     */
    internal fun stopRecord(joined: () -> Unit = {}) {
        if (mCamera != null) {
            // If the focus succeeds, it is cancelled so the focus state is not left locked.
            mCamera?.autoFocus { success, _ ->
                if (success) {
                    mCamera?.cancelAutoFocus()
                }
            }

        }
        try {
            // Listeners and the preview surface are detached before stop so the max-duration
            // listener cannot call finishRecord again while stopping.
            mediaRecorder?.setOnErrorListener(null)
            mediaRecorder?.setOnInfoListener(null)
            mediaRecorder?.setPreviewDisplay(null)
            // stop can throw, for example when too little data was written. It is logged, and the
            // rest still runs.
            mediaRecorder?.stop()
        } catch (e: Exception) {
            LogUtils.e(e.message)

        }


        mediaRecorder?.release()

        // This runs only when a recorder existed. If the saved file already exists, the new
        // segment is appended to it; otherwise the first segment is copied to saveVideoPath.
        // joined runs on the main thread once saveVideoPath holds the segment.
        mediaRecorder?.let {
            if(mRecordFile?.exists()==true){
                mergeRecordVideoFile(joined)
            }else{
                FileUtils.copyFile(currentVideoFilePath,saveVideoPath){
                    true
                }
                joined()
            }
        }

        // Clearing the field makes a repeated stop, or onDestroy, skip this recorder.
        mediaRecorder = null

    }

    /**
     * 结束录制
     */
    internal fun finishRecord() {
        // The recorder is stopped before the camera it uses is released. Playback starts once
        // the last segment is joined.
        stopRecord {
            videoPlayer.setUp(saveVideoPath,"",0)
            videoPlayer.startVideo()
        }
        // The camera is released after stopRecord because the recorder was using it.
        releaseCamera()
        finishState = true
        refreshControlUI()
        surfaceView.setVisible(false)
        videoPlayer.setVisible(true)
    }

    @SuppressLint("SimpleDateFormat")
    private fun createRecordDir() {
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            showMsgDialog("无法获取存储路径") { onBackPressedSupport() }.setCancelable(false)
        }
        // The emitter never emits. The block only runs on an IO thread, and it is tied to the
        // activity lifecycle.
        Flowable.create<Any>({
            val dirPath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"xsaVideo")
            FileUtils.createOrExistsDir(dirPath)
            // The name looks like Record_20240101_120000.mp4 in the dateFormat pattern, inside
            // Movies/xsaVideo.
            val saveVideoFileName : String = "Record"+ "_" +  "${TimeUtils.getNowString(dateFormat)}.mp4"
            saveVideoPath = dirPath.absolutePath+"/"+saveVideoFileName

            mRecordFile = File(saveVideoPath)
        }, BackpressureStrategy.BUFFER)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .subscribe ()
    }


    internal fun refreshControlUI() {
        // Only the first start reaches this branch, because startState is set true right after the
        // call. The finished branch therefore always follows a start.
        if (!startState) { //还没开始录制
            MusicPlayerUtil.getInstance().play()
            // The runnable reschedules itself every 300 ms until it is removed on pause, finish or
            // destroy.
            mHandler.post(runnable) //启动进度
            record_time.base = SystemClock.elapsedRealtime()
            record_time.start()
            mRecordControl.text = "暂停"
            mRecordControl.setStrokeColor(getColorInt(R.color.red_btn_normal))

        } else if (finishState) {//录制完成
            hideProgress()
            MusicPlayerUtil.getInstance().stop()
            mHandler.removeCallbacks(runnable)
            record_time.stop()
            mRecordControl.text = "已完成"
            mRecordControl.setStrokeColor(getColorInt(R.color.colorPrimary))
            progress_view.setVisible(false)
            tvPreview.setVisible(true)
            tvNext.setVisible(false)

        } else {

            if (pauseState) {
                MusicPlayerUtil.getInstance().pause()
                mHandler.removeCallbacks(runnable) //关闭进度
                // The pause moment is stored so the next resume can subtract the paused span from
                // the chronometer.
                mPauseTime = SystemClock.elapsedRealtime()
                record_time.stop()
                mRecordControl.text = "继续拍"
                mRecordControl.setStrokeColor(getColorInt(R.color.colorPrimary))
            } else {
                MusicPlayerUtil.getInstance().play()
                mHandler.post(runnable)
                record_time.start()
                mRecordControl.text = "暂停"
                mRecordControl.setStrokeColor(getColorInt(R.color.red_btn_normal))
            }

        }



    }
    /**

     * 设置录制的配置
     */

    private fun setConfigRecord() {
        // A new recorder is made for each segment, and stopRecord releases it.
        mediaRecorder = MediaRecorder()
    mediaRecorder?.apply {
        reset()
        setCamera(mCamera)
        setOnErrorListener(onErrorListener)
        // When the segment limit is reached, recording is finished automatically and the joined
        // file is played.
        setOnInfoListener { _, what, _ ->
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                finishRecord()
            }
        }
        setPreviewDisplay(mSurfaceHolder.surface)

        val currentTime = getCurrentTime(record_time)
        LogUtils.i(currentTime)
        // The limit is the time left. For example, with 15000 max and 5000 recorded, the limit is
        // 10000 ms.
        setMaxDuration((maxDuration - currentTime).toInt())

        // The sources must be set before setProfile, which sets the output format and encoders.
        // setOutputFile must come after the format and before prepare.
        setVideoSource(MediaRecorder.VideoSource.DEFAULT)
        setAudioSource(MediaRecorder.AudioSource.CAMCORDER)

        // 这里面有ouputFormat, audioEncoder, videoEncoder, videoBitRate, audioChannels,
        // audioSampleRate, videoWidth, videoHeight, videoFrameRate, quality, timeLapse
        // 这么多参数, profile在setOutputFormat, setAudioEncoder ....直接调用
        setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P))

        // The hint is 270 when the camera id equals the front-facing constant, and 90 otherwise.
        setOrientationHint(if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) 270 else 90)  //视频旋转

        setOutputFile(currentVideoFilePath) //设置输出视频文件
    }

    }

    private val onErrorListener = MediaRecorder.OnErrorListener { _, _, _ ->
        LogUtils.d("视频录制失败MediaRecorder:onError")
    }

    internal val mHandler = android.os.Handler()
    private val runnable =object :Runnable{
        override fun run() {
            // The progress is a percentage of maxDuration. With 4500 ms elapsed of 15000, the bar
            // shows 30.
            if (startState && !pauseState) {
                val currentTime = SystemClock.elapsedRealtime()

                val elapsedMillis = (currentTime - record_time.base) // 已经过去时间
                val progress = (elapsedMillis.toFloat() / maxDuration) * 100
                timeSeek.progress = progress.toInt()
            }
            mHandler.postDelayed(this, 300)
        }

    }

    private fun showProgress(title: String, message: String, theme: Int): ProgressDialog {
        if (mProgressDialog == null) {
            // The dialog is built only once and reused. A positive theme picks the themed
            // constructor.
            mProgressDialog = if (theme > 0) ProgressDialog(this,theme) else ProgressDialog(this)
            mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER) //圆圈status
            mProgressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mProgressDialog!!.setCanceledOnTouchOutside(false) //点击dialog以外，dialog不消失
            mProgressDialog!!.setCancelable(false)//返回键不会消失
            mProgressDialog!!.isIndeterminate = true
        }
        if (title.isNotEmpty()) {
            mProgressDialog!!.setTitle(title)
        }
        mProgressDialog!!.setMessage(message)

        mProgressDialog!!.show()
        return mProgressDialog!!
    }

    fun hideProgress() {
        if (mProgressDialog != null)
            mProgressDialog!!.dismiss()
    }
    override fun onStop() {
        super.onStop()
        hideProgress()
        // Dropping the dialog makes the next showProgress build a new one.
        mProgressDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        MusicPlayerUtil.getInstance().stop()
        mHandler.removeCallbacks(runnable)
        mediaRecorder?.release()
    }

    // 将已保存的视频与当前录制片段拼接，在IO线程执行; joined then runs on the main thread
    private fun mergeRecordVideoFile(joined: () -> Unit) {
        Flowable.create<Any>({
            try {
                val data  :Array<String> = arrayOf(saveVideoPath,currentVideoFilePath)
                // The join is written to a temp file so saveVideoPath is only replaced after
                // appendVideo returns.
                val outputPath = getTempPath()+ "append.mp4"
                VideoUtils.appendVideo(this,outputPath,data)
                val outFile = File(saveVideoPath)
                val tempFile = File(outputPath)
                tempFile.renameTo(outFile)
                if(outFile.exists()){
                   //成功
                   tempFile.delete()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // saveVideoPath is emitted even after an IOException, so joined still runs and Next is
            // enabled again.
            it.onNext(saveVideoPath)

        }, BackpressureStrategy.BUFFER)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { joined() }
    }


    internal fun getTempPath():String{
        if(null == tempDirPath) {
            // The path is built only once and cached with a trailing slash, so callers can append
            // a file name.
            val dirPath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()+"/xsaVideo/Temp")
            FileUtils.createOrExistsDir(dirPath)
            tempDirPath = dirPath.absolutePath+"/"
        }
        return  tempDirPath!!
    }

    internal fun getVideoName(): String {
        // The millisecond timestamp keeps each segment name distinct.
        return "temp_" + System.currentTimeMillis() + ".mp4"
    }

    private fun getLrcText(file: String): String? {
     try {
         val input = FileInputStream(File(file))
         // The file is read in one call into a buffer sized by available(), and decoded with the
         // default charset. Any IOException gives null.
         val bytes = ByteArray(input.available())
         input.read(bytes)
         input.close()
         return String(bytes)
     } catch (e: IOException) {
        e.printStackTrace()
     }
     return null
 }

    /**
     * 检查设备是否存在前置摄像头
     */
    private fun hasFrontCamera():Boolean {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

     // 确认后退出录制
     override fun onBackPressedSupport() {
         showConfirmDialog("确认放弃拍摄此视频", {
             exitRecord()
         }).setCancelable(false)
     }
     private fun exitRecord(){
         // When the player handles the back press itself, the activity stays open.
         if (Jzvd.backPress()) {
             return
         }
         super.onBackPressedSupport()
     }

     override fun onPause() {
        super.onPause()
        Jzvd.resetAllVideos()
    }
    /**
     * Only minutes and seconds are formatted, so 15000 gives 00:15 and 90000 gives 01:30. An hour
     * or more wraps, so 3660000 gives 01:00.
     */
    private fun durationFormat(ms: Long): String {
        val date = Date(ms)
        val sdf = SimpleDateFormat("mm:ss", Locale.getDefault())
        // 时长按UTC格式化，避免时区偏移影响分钟数
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(date)
    }

    internal fun getCurrentTime(chronometer: Chronometer): Long {
        // This keeps counting while the chronometer is stopped, which is why the base is shifted
        // on resume.
        return SystemClock.elapsedRealtime() - chronometer.base
    }

    companion object {
        private const val MAX_DURATION = "maxDuration"
        private const val MIN_DURATION = "minDuration"
        const val OVER_ACTIVITY_NAME = "over_activity_name"

        const val VIDEO_URI = "video_uri"
        /**
         * minDuration defaults to 2000 ms. className is passed under OVER_ACTIVITY_NAME.
         */
        fun start(context: Context, maxDuration: Long, minDuration: Long = 2000, className: String) {
            context.startActivity<MyVideoRecord>(
                    MAX_DURATION to maxDuration,
                    MIN_DURATION to minDuration,
                    OVER_ACTIVITY_NAME to className
            )
        }
    }
}
