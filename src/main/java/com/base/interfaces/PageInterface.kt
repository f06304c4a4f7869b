/*
 * Provides default behaviour for screens: error handling for network calls, the loading and
 * message dialogs, Glide image display, and picking and cropping images. requestNet ties a
 * Flowable to the lifecycle owner's destroy event and shows the loading dialog while the request
 * runs. Its errors go to handleHttpError unless the caller passes a handler. selectImg and
 * selectAvatar store the target ImageView and needCrop on the implementer and then open
 * selectImagePopup. handleSelectResult later reads those stored values, so one of these two must
 * run before the matching activity result arrives.
 */
package com.base.interfaces

import android.annotation.SuppressLint
import android.app.Activity
import android.app.FragmentManager
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.widget.ImageView

import com.base.R
import com.base.constant.GET_IMAGE_BY_CAMERA
import com.base.constant.GET_IMAGE_FROM_PHONE
import com.base.constant.CROP_IMAGE
import com.base.constant.GlobalData
import com.base.constant.outCropWidth
import com.base.dialog.LoadingDialog
import com.base.dialog.MsgDialog
import com.base.exception.DataErrorException
import com.base.exception.UnLoginException
import com.base.popup.SelectImagePopup
import com.base.util.GlideApp
import com.base.util.LogUtil
import com.base.util.PhotoUtil
import com.base.util.UserInfoUtil
import com.base.util.getAppContext
import com.base.util.getTopAct
import com.base.widget.GlideRoundTransform
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.JsonParseException
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.yalantis.ucrop.UCrop

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import me.iwf.photopicker.PhotoPicker

import java.io.IOException

interface PageInterface {
    val fragManager: FragmentManager

    val lifecycleOwner: LifecycleOwner

    /**
     * Created by showLoading on first use and then reused, so the implementer must keep the value
     * between calls.
     */
    var loadDialog: LoadingDialog?
    var imageView: ImageView?
    var needCrop: Boolean

    val selectImagePopup: SelectImagePopup

    /**
     * Default result sink for the pick and crop flow. Nothing happens when no target view was
     * stored, and implementers can override this to upload or process the Uri.
     */
    fun handleCropResult(resultUri: Uri){
        imageView?.setImageURI(resultUri)
    }

    fun getColorInt(@ColorRes color: Int): Int {
        return ContextCompat.getColor(getAppContext(), color)
    }

    fun toast(@StringRes message: Int)
    fun toast(message: CharSequence)


    /**
     * 处理接口请求抛出的异常，统一处理
     */
    fun handleHttpError(e: Throwable, showAlert: Boolean = false) {
        e.printStackTrace()

        // Branches are tested in order and only the first match runs, so the three library
        // exception types are checked before the app's own ones.
        when {
            e is JsonParseException -> toast(R.string.data_unformat)

            e is IllegalStateException -> toast(R.string.operate_error)

            e is IOException -> toast(R.string.connect_failed)

            // A null or blank message shows nothing at all. With showAlert the text appears in a
            // dialog the user cannot dismiss by cancelling.
            e is DataErrorException -> if (!e.message.isNullOrBlank()) {
                if (showAlert) {
                    showMsgDialog(e.message, null).setCancelable(false)
                } else {
                    toast(e.message!!)
                }
            }

            e is UnLoginException -> {
                // Reacts only while the user is still logged in. The stored data is cleared before
                // the dialog is shown.
                val isLogin = UserInfoUtil.getInstance().isLogin()
                if (isLogin) {
                    try {
                        UserInfoUtil.getInstance().clearData()
                        // The dialog is kept in the global GlobalData holder, so repeated expiry
                        // errors from any page reuse one dialog instead of stacking new ones.
                        if (GlobalData.unLoginDlg == null) {
                            GlobalData.unLoginDlg = showMsgDialog("您的登录信息已过期，请重新登录") {
                                try {
                                    LogUtil.getInstance().info("登陆1")
                                    // Each launch is wrapped in its own try, so a failure to start
                                    // the first activity does not stop the second one from
                                    // starting.
                                    getTopAct().startActivity(Intent(AppUtils.getAppPackageName() + ".Login"))
                                    LogUtil.getInstance().info("登陆2")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                try {
                                    val intent = Intent(AppUtils.getAppPackageName() + ".MyMainActivity")
                                    intent.putExtra("loginOut", true)
                                    getTopAct().startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            GlobalData.unLoginDlg?.setCancelable(false)
                            GlobalData.unLoginDlg?.show()
                        } else {
                            GlobalData.unLoginDlg?.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            else -> {
                e.printStackTrace()
                LogUtils.w(e)
            }
        }
    }


    /**
     * 请求接口统一处理
     */
    @SuppressLint("CheckResult")
    fun <T> requestNet(flowable: Flowable<T>, onNext: ((t: T) -> Unit)?, showLoading: Boolean = false, onError: ((throwable: Throwable) -> Unit)? = null) {
        // The dialog is shown before subscribing, so it is already visible when the request
        // starts.
        if (showLoading) {
            showLoading()
        }

        // The stream ends when the owner reaches ON_DESTROY. Callbacks and doFinally run on the
        // main thread, and doFinally also runs on error or cancellation, so the loading dialog is
        // hidden in every case.
        flowable.bindUntilEvent(lifecycleOwner, Lifecycle.Event.ON_DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    if (showLoading) {
                        hideLoading()
                    }
                }
                .subscribe(
                        { t: T ->
                            try {
                                // Exceptions thrown by the caller's handler are caught here and
                                // only printed, so they never reach the error consumer below.
                                onNext?.invoke(t)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        },
                        { e: Throwable ->
                            try {
                                // Session expiry always goes to the shared handler, even when
                                // onError is given.
                                when {
                                    e is UnLoginException -> handleHttpError(e)
                                    onError == null -> handleHttpError(e)
                                    else -> onError.invoke(e)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                )
    }


    /** 显示Loading  */
    fun showLoading() {
        // One dialog instance is created lazily and reused by later calls.
        if (loadDialog == null) {
            loadDialog = LoadingDialog()
        }

        loadDialog?.show(fragManager)
    }

    /** 隐藏Loading  */
    fun hideLoading() {
        loadDialog?.dismiss()
    }

    fun showMsgDialog(@StringRes msgRes: Int, confirmClick: (() -> Unit)? = null): MsgDialog {
        return showMsgDialog(getAppContext().getString(msgRes), confirmClick)
    }

    fun showMsgDialog(msg: String? = "", confirmClick: (() -> Unit)? = null): MsgDialog {
        // A null message falls back to the literal text, and the false flag is passed here while
        // the confirm variant below passes true.
        return MsgDialog.newInstance(msg ?: "未知", false).also {
            it.show()

            it.setOnConfirmListener {
                confirmClick?.invoke()
            }
        }
    }

    fun showConfirmDialog(@StringRes msgRes: Int, confirmClick: (() -> Unit)? = null, cancelClick: (() -> Unit)? = null): MsgDialog {
        return showConfirmDialog(getAppContext().getString(msgRes), confirmClick, cancelClick)
    }

    fun showConfirmDialog(msg: CharSequence, confirmClick: (() -> Unit)? = null, cancelClick: (() -> Unit)? = null): MsgDialog {
        // The dialog is shown first and its listeners are attached afterwards. Each listener
        // ignores a null callback.
        return MsgDialog.newInstance(msg, true).also {
            it.show()

            it.setOnConfirmListener {
                confirmClick?.invoke()
            }

            it.setOnCancelListener {
                cancelClick?.invoke()
            }
        }
    }

    /**
     * faceType: 1 为圆角，2 为圆形
     */
    fun showFaceImageView(imageView: ImageView, image: Any, faceType: Int) {
        GlideApp.with(imageView)
                .load(image)
                .apply {
                    // Any faceType other than 1 or 2 applies no transform, so the image is shown
                    // as loaded, with the same placeholder and error drawables.
                    when (faceType) {
                        1 -> transform(RoundedCorners(SizeUtils.dp2px(3f)))
                        2 -> transform(CircleCrop())
                    }
                }
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView)
    }


    fun showFaceImage(@IdRes viewId: Int, image: Any, faceType: Int) {
        // The view is looked up in the current top activity, which is not necessarily the page
        // implementing this interface.
        val imageView = getTopAct().findViewById<ImageView>(viewId)
        showFaceImageView(imageView, image, faceType)
    }

    fun showImage(imageView: ImageView, image: Any?, circle: Boolean = false, @DrawableRes placeHolder: Int = 0, @DrawableRes errorImg: Int = 0, radius: Int = 0) {
        GlideApp.with(imageView)
                .load(image)
                .apply {
                    // For example, circle = true with radius = 8 uses GlideRoundTransform, while
                    // radius = 0 uses CircleCrop. Circle images get no error drawable and no
                    // centerInside; only the non-circle path sets them.
                    if (circle) {
                        if (radius == 0) {
                            transform(CircleCrop())
                        } else {
                            transform(GlideRoundTransform(getAppContext(), radius))
                        }
                    } else {
                        if (errorImg == 0) {
                            error(R.drawable.picture_failed)
                            centerInside()
                        } else {
                            error(errorImg)
                            centerInside()
                        }
                    }
                }
                .apply {
                    // A placeHolder of 0 means none was given, so a solid colour drawable from
                    // R.color.empty_image_bg is used instead.
                    if (placeHolder == 0) {
                        placeholder(ColorDrawable(ContextCompat.getColor(getAppContext(), R.color.empty_image_bg)))
                    } else {
                        placeholder(placeHolder)
                    }
                }
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView)
    }

    /**
     * @param outWidth   输出图片的像素宽度
     * @param proper     宽高比例
     * @param freeStyle  裁剪框是否可拉动
     */
    fun selectImg(imageView: ImageView, needCrop: Boolean = true, proper: Float = 1f, freeStyle: Boolean = true, outWidth: Int = outCropWidth) {
        this.needCrop = needCrop
        this.imageView = imageView

        // Options are changed only when they differ from the defaults of 1f, outCropWidth and a
        // free-style frame. Otherwise PhotoUtil keeps whatever is currently set.
        if (outWidth != outCropWidth || proper != 1f || !freeStyle) {
            PhotoUtil.getInstance().setCropOption(outWidth, proper, freeStyle)
        }

        selectImagePopup.showPopupWindow()
    }

    fun selectAvatar(imageView: ImageView) {
        // Avatars are always cropped, and PhotoUtil's avatar option replaces any option set
        // earlier.
        this.needCrop = true
        this.imageView = imageView

        PhotoUtil.getInstance().setAvatarOption()

        selectImagePopup.showPopupWindow()
    }


    /**
     * Routes an activity result by request code. The camera path reads the photo Uri that
     * PhotoUtil already holds. The gallery path uses the intent's data. The photo picker path
     * turns the first selected path into a file Uri. The two crop paths deliver the final image.
     */
    fun handleSelectResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == GET_IMAGE_BY_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (needCrop) {
                    // The camera result needs no intent data, so null is passed and the photo's
                    // location comes from PhotoUtil.
                    initUCrop(null)
                } else {
                    handleCropResult(PhotoUtil.getInstance().imageUriFromCamera!!)
                }
            }
        } else if (requestCode == GET_IMAGE_FROM_PHONE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (needCrop) {
                    initUCrop(data.data)
                } else {
                    handleCropResult(data.data)
                }
            }
        } else if (requestCode == PhotoPicker.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the first of the selected photos is used.
                val imageUri = Uri.fromFile(FileUtils.getFileByPath(data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)[0]))
                if (needCrop) {
                    initUCrop(imageUri)
                } else {
                    handleCropResult(imageUri)
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = UCrop.getOutput(data!!)
                if (resultUri != null) {
                    handleCropResult(resultUri)
                }
            }

            // Runs after every UCrop result, including a cancelled one. This clears options set by
            // selectImg or selectAvatar before the next selection.
            PhotoUtil.getInstance().resetCropOption()
        } else if (requestCode == CROP_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = PhotoUtil.getInstance().cropImageUri
                if (uri != null) {
                    handleCropResult(uri)
                }
            }
        }
    }


    /**
     * Implementers start the crop screen here. The Uri is null for camera results.
     */
    fun initUCrop(uri: Uri?)

    /**
     * 是否已经登陆
     */
    fun isLogin(): Boolean {
        // Delegates to the shared login state held by UserInfoUtil.
        return UserInfoUtil.getInstance().isLogin()
    }
}
