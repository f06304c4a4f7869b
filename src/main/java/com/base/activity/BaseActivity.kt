/*
 * Base screen that sets up the window in onCreate and then hands control to the subclass through
 * getLayoutRes and initialize. It also supplies the PageInterface members: toasts, the image
 * popup, cropping and a loading dismissal that can be delayed. Apollo event binding is opt-in
 * through registerEvent and is released in onDestroy.
 */
package com.base.activity

import android.app.FragmentManager
import android.arch.lifecycle.LifecycleOwner
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.ImageView
import com.base.dialog.LoadingDialog
import com.base.fragment.BaseFragment
import com.base.interfaces.PageInterface
import com.base.page.SecondActivity
import com.base.popup.SelectImagePopup
import com.base.util.Methods
import com.base.util.PhotoUtil
import com.base.widget.RxToast
import com.lsxiao.apollo.core.Apollo
import com.lsxiao.apollo.core.contract.ApolloBinder
import org.jetbrains.anko.startActivity

/**
 * 界面基类
 */
abstract class BaseActivity : RxSupportActivity(), PageInterface {
    var mBinder: ApolloBinder? = null
    /**
     * This is read in onCreate, so a subclass must set it in its initializer or before calling
     * super.onCreate.
     */
    var needSetOrientation = true// 默认竖屏 子类可根据需要重新定义此值以跟随系统旋转
    override var loadDialog: LoadingDialog? = null//加载中弹窗
    override var imageView: ImageView? = null
    override var needCrop = true//是否裁剪选择的照片
    /**
     * Set when the instance is built; hideLoading uses it to measure how long the screen has been
     * open.
     */
    private var enterTime = System.currentTimeMillis()//进入时间

    /**
     * 布局文件resId
     */
    abstract fun getLayoutRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {//防止部分手机出现输入法弹起异常
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (needSetOrientation) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // A layout id of 0 skips setContentView, and initialize still runs last in either case.
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes())//设置布局文件
        }
        initialize()//初始化
    }

    /**
     * 注册事件
     */
    fun registerEvent() {
        mBinder = Apollo.bind(this)
    }

    /**
     * 解除注册
     */
    fun unRegisterEvent() {
        mBinder?.unbind()
    }

    override fun onDestroy() {
        // Unbinds whatever binder registerEvent stored, before the superclass tears the activity
        // down.
        mBinder?.unbind()
        super.onDestroy()
    }

    override val lifecycleOwner: LifecycleOwner get() = this

    /**
     * 初始化
     */
    abstract fun initialize()

    override val fragManager: FragmentManager get() = fragmentManager

    /**
     * 跳转到通用二级fragment界面
     */
    inline fun <reified T : BaseFragment> startFrag(vararg params: Pair<String, Any>) {
        val bundle = Methods.createBundle(*params)
        startActivity<SecondActivity>("bundle" to bundle, "frag" to T::class.java)
    }

    /**
     * This is a getter, so each access builds a new popup.
     */
    override val selectImagePopup: SelectImagePopup get() = SelectImagePopup(this)

    override fun initUCrop(uri: Uri?) {
        PhotoUtil.getInstance().initUCrop(this, uri)
    }

    override fun toast(message: CharSequence) {
        RxToast.normal(message.toString())
    }

    override fun toast(message: Int) {
        RxToast.normal(getString(message))
    }

    override fun hideLoading() {
        //获取自调用本方法时的系统时间
        val time = System.currentTimeMillis()
        //安卓P及以上，进入界面后至少等待1000毫秒再关闭loading
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //取与进入界面时间的时间差
            val intervalTime = time - enterTime
            //如果不超过1000毫秒，则让loading等待一下再关闭
            if (intervalTime > 1000) {
                super.hideLoading()
            } else {
                // Example: if this is called 300 ms after enterTime, intervalTime is 300 and the
                // dismissal is posted 700 ms later, so loading shows for at least 1000 ms from
                // entry. The Handler uses the looper of the calling thread.
                Handler().postDelayed({ super.hideLoading() }, 1000 - intervalTime)
            }
        } else {
            super.hideLoading()
        }
    }
}
