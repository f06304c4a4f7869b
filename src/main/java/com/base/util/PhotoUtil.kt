/*
 * Gets one picture from the camera or the gallery and sends it to a crop screen. A camera launch
 * first asks for camera permission, creates a MediaStore entry, keeps its uri in
 * imageUriFromCamera and starts capture with GET_IMAGE_BY_CAMERA. The caller's result handler then
 * calls initUCrop, which falls back to that kept uri when no uri is passed. Crop settings are
 * mutable fields on the shared instance, so setCropOption or setAvatarOption must run before
 * initUCrop, and they stay in force until resetCropOption.
 */
package com.base.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import com.base.activity.BaseActivity
import com.base.constant.CROP_IMAGE
import com.base.constant.GET_IMAGE_BY_CAMERA
import com.base.constant.outCropWidth
import com.base.fragment.BaseFragment
import com.base.widget.RxToast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import me.iwf.photopicker.PhotoPicker

class PhotoUtil {

    companion object {
        private var photoUtil: PhotoUtil? = null

        /**
         * Lazily creates one shared instance, so the stored uris and crop settings carry over
         * between all callers.
         */
        fun getInstance(): PhotoUtil {
            if (photoUtil == null) {
                photoUtil = PhotoUtil()
            }
            return photoUtil!!
        }
    }

    /**
     * Overwritten on each granted camera launch and read by initCropConfig when no source uri is
     * given.
     */
    var imageUriFromCamera: Uri? = null//相机拍照输出图片的uri
    var cropImageUri: Uri? = null

    //裁剪相关设置
    private var maxSize = outCropWidth//裁剪图最大宽高 e.g. 1000X1000
    /**
     * Used as proper:1 for uCrop's aspect ratio, so 1f gives a square frame, and zero or below
     * leaves the ratio unset.
     */
    private var proper: Float =
            1f//裁剪图片宽高比，大于0为固定
    /**
     * Turned on only by setAvatarOption and turned off only by resetCropOption.
     */
    private var circleCrop = false
    private var freeStyle = true

    //使用Camera拍照
    @SuppressLint("CheckResult")
    fun openCameraImage(activity: BaseActivity) {
        // The permission answer arrives asynchronously; a denial opens nothing and shows no
        // message.
        val rxPermission = RxPermissions(activity)
        rxPermission.request(Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        // The uri is created before launch so the camera writes the full image
                        // there and the crop step can find it later.
                        imageUriFromCamera = createImagePathUri(activity)
                        //调用系统相机
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        //将拍照结果保存至imageUriFromCamera
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                imageUriFromCamera
                        )
                        activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA)
                    }
                }
    }

    //使用Camera拍照
    @SuppressLint("CheckResult")
    fun openCameraImage(fragment: BaseFragment) {
        // Permission is requested through getTopAct(), while the capture result is delivered to
        // the fragment.
        val rxPermission = RxPermissions(getTopAct())
        rxPermission.request(Manifest.permission.CAMERA)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { granted ->
                    if (granted) {
                        imageUriFromCamera = createImagePathUri(fragment.mContext)
                        //调用系统相机
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        //将拍照结果保存至imageUriFromCamera
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                imageUriFromCamera
                        )
                        fragment.startActivityForResult(intent, GET_IMAGE_BY_CAMERA)
                    }
                }
    }

    /**
     * One still image only, with no camera tile and no GIFs; the pick returns with
     * PhotoPicker.REQUEST_CODE.
     */
    fun openLocalImage(activity: Activity) {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(activity, PhotoPicker.REQUEST_CODE)
    }

    fun openLocalImage(fragment: Fragment) {
        // Does nothing when the fragment has no context.
        fragment.context?.let {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(false)
                    .setShowGif(false)
                    .setPreviewEnabled(true)
                    .start(it, fragment)
        }
    }


    /**
     * Builds a uCrop request from the current field values. Output is a PNG in the app cache,
     * named by the time in yyyyMMddHHmmss form.
     */
    private fun initCropConfig(context: Context, uri: Uri?): UCrop {
        //以时间秒为文件名
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val curTime = System.currentTimeMillis()
        val fileName = formatter.format(Date(curTime))
        val options = UCrop.Options()
        //手势
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)

        options.setHideBottomControls(true)
        //图片压缩
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        //图片质量
        options.setCompressionQuality(100)
        //是否显示裁剪框的网格
        options.setShowCropGrid(false)

        //自由形式的裁剪框
        options.setFreeStyleCropEnabled(freeStyle)

        //圆形裁剪
        options.setCircleDimmedLayer(circleCrop)
        //工具条的颜色
        options.setToolbarColor(Color.BLACK)
        options.setStatusBarColor(Color.BLACK)
        //最大缩放倍数
        options.setMaxScaleMultiplier(5.0f)
        //切换的动效时间
        options.setImageToCropBoundsAnimDuration(600)

        //最大输出图片大小
        options.withMaxResultSize(maxSize, maxSize)
        //裁剪图片宽高比大于0为固定
        if (proper > 0) options.withAspectRatio(proper, 1f)

        // A null uri means crop the last camera shot; if no camera shot exists either, the !!
        // throws.
        val sourceUri: Uri = uri ?: imageUriFromCamera!!
        val destinationUri = Uri.fromFile(File(context.cacheDir, "$fileName.png"))

        return UCrop.of(sourceUri, destinationUri).withOptions(options)
    }

    fun initUCrop(activity: Activity, uri: Uri? = null) {
        initCropConfig(activity, uri).start(activity)
    }

    fun initUCrop(context: Context, fragment: Fragment, uri: Uri? = null) {
        initCropConfig(context, uri).start(context, fragment)
    }

    fun cropImage(fragment: Fragment, uri: Uri) {
        // Null when the fragment is detached, and then the output extra is null.
        cropImageUri = fragment.context?.let { createImagePathUri(it) }

        // Uses the device's own crop action instead of uCrop; none of the crop fields apply here,
        // and the result returns with CROP_IMAGE.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("output", cropImageUri)

        //true:不返回uri，false：返回uri
        intent.putExtra("return-data", true)
        // Lets the receiving crop app read and write the data uri.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        fragment.startActivityForResult(intent, CROP_IMAGE)
    }

    // 创建用于保存照片的uri
    private fun createImagePathUri(context: Context): Uri {
        var imageFilePath: Uri? = null
        var status = ""

        // Without storage permission it asks with request code 1 and shows an error toast without
        // waiting for the reply, and the caller still gets a uri and goes on. The context must be
        // an Activity, or the cast throws.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    context as Activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )
            imageFilePath = Uri.parse("")
            RxToast.error("请先获取写入SDCard权限")
        } else {
            status = Environment.getExternalStorageState()
            val timeFormatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
            val time = System.currentTimeMillis()
            val imageName = timeFormatter.format(Date(time))
            // ContentValues是我们希望这条记录被创建时包含的数据信息
            val values = ContentValues(3)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
            values.put(MediaStore.Images.Media.DATE_TAKEN, time)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (status == Environment.MEDIA_MOUNTED) {// 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
                // Insert can return null, and then the !! on return throws.
                imageFilePath = context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } else {
                imageFilePath = context.contentResolver.insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI, values)
            }
        }
        Log.i("", "生成的照片输出路径：" + imageFilePath)
        return imageFilePath!!
    }

    /**
     * These values stay on the shared instance, so later crops from other screens also get them;
     * circleCrop is left unchanged.
     */
    fun setCropOption(maxSize: Int, proper: Float, freeStyle: Boolean) {
        this.maxSize = maxSize
        this.proper = proper
        this.freeStyle = freeStyle
    }

    /**
     * Keeps the current maxSize and proper, so after a reset the avatar frame is square.
     */
    fun setAvatarOption() {
        this.circleCrop = true
        this.freeStyle = false
    }

    /**
     * Restores the same values the fields start with.
     */
    fun resetCropOption() {
        maxSize = outCropWidth//裁剪图最大宽高 e.g. 1000X1000
        proper = 1f//裁剪图片宽高比大于0为固定，否则不固定
        circleCrop = false
        freeStyle = true
    }

}
