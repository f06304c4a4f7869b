/*
 * Base for a launch screen that creates an RxPermissions helper in initialize, which must run
 * before requestPermission, and offers a lifecycle-bound timer. When the timer ends, it checks the
 * stored version code and routes through the abstract guide or main hook. It then finishes itself.
 */
package com.base.page

import android.support.v4.app.ActivityCompat

import com.base.activity.BaseActivity
import com.base.constant.showGuide
import com.base.constant.version
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * Function: 启动页公共处理
 */
abstract class LauncherAct : BaseActivity() {
    lateinit var rxPermission: RxPermissions

    override fun initialize() {
        rxPermission = RxPermissions(this)
    }



    /**
     * The callback receives one Boolean, which is true only when every requested permission is
     * granted.
     */
    protected fun requestPermission(onResult: (Boolean) -> Unit, vararg permissions: String) {
        rxPermission
                .request(*permissions)
                .bindToLifecycle(this)
                .subscribe { onResult(it) }
    }

    /**
     * 启动倒计时
     */
    protected fun startCount(duration: Int = 2 * 1000, subscriber: (() -> Unit)? = null) {
        // The timer emits once and then completes, so subscriber runs before doNext; with the
        // defaults the wait is 2000 ms. Both are dropped if the lifecycle ends first.
        Flowable.timer(duration.toLong(), TimeUnit.MILLISECONDS)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    doNext()
                }
                .subscribe{
                    subscriber?.invoke()
                }
    }



    private fun doNext() {
        //判断是否是第一次开启应用
        val guidePage = SPUtils.getInstance(showGuide)
        // The guide counts as seen only when the stored code equals the current version code, so
        // after an app update the guide shows again.
        val isFirstOpen = !(guidePage.getInt(version) == AppUtils.getAppVersionCode())
        //如果是第一次启动，则先进入功能引导页
        if (isFirstOpen) goToGuidePage()
        else goToMainPage()
        ActivityCompat.finishAfterTransition(this)
    }

    /**
     * 去引导页
     */
    abstract fun goToGuidePage()



    /**
     * 去主页
     */
    abstract fun goToMainPage()

}
