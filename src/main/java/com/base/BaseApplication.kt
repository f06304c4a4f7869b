/*
 * Base Application that sets up shared libraries when the process starts and offers helpers that
 * subclasses call for crash reporting, sharing and reading manifest metadata. onCreate stops at
 * once in the LeakCanary analyzer process. Otherwise it sets up, in this order, the utility
 * library, the Apollo event bus on the Android main thread scheduler, the Fragmentation stack with
 * a bubble view, a reflective change to ActivityThread and crash reporting. Multidex is installed
 * in attachBaseContext, which runs before onCreate.
 */
package com.base

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.support.multidex.MultiDex
import com.blankj.utilcode.util.Utils
import com.lsxiao.apollo.core.Apollo
import com.socks.library.KLog
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.android.schedulers.AndroidSchedulers
import me.yokeyword.fragmentation.Fragmentation

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The analyzer process runs this same Application class, so returning here keeps that
        // process from setting up every library a second time.
        if (LeakCanary.isInAnalyzerProcess(this)) return
        Utils.init(this)
        Apollo.init(AndroidSchedulers.mainThread(), this)

        Fragmentation.builder()
                // 显示悬浮球 ; 其他Mode:SHAKE: 摇一摇唤出   NONE：隐藏
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(false)
                .handleException { e ->
                    try {
                        // Only a non-null message is logged, and an ArrayIndexOutOfBoundsException
                        // thrown while logging is swallowed, so this handler does not rethrow it.
                        e.message?.apply { KLog.d(this) }
                    } catch (ignored: ArrayIndexOutOfBoundsException) {
                    }
                }
                .install()
        closeAndroidPDialog()
        initBugly("YOUR_BUGLY_APP_ID")
    }

    /**
     * 初始化bugly
     */
    protected open fun initBugly(appId: String, debug: Boolean = false) {
        CrashReport.initCrashReport(applicationContext, appId, debug)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing as soon as the base context is attached lets classes outside the main dex
        // load during onCreate.
        MultiDex.install(this)
    }

    /**
     * 初始化分享
     * [umengAppId] 友盟appId
     * [pushSecretKey]其 他应用的appSecret ,没有可忽略
     */
    protected fun initShare(umengAppId: String, pushSecretKey: String = "", channel: String = "official") {
        UMConfigure.init(this, umengAppId, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecretKey)
    }

    /**
     * 友盟分享平台
     */
    protected fun setPlatformConfig(platform: SHARE_MEDIA, appId: String, appSecret: String, redirectUrl: String = "") {
        // Only WEIXIN, QQ and SINA are configured, and any other platform is ignored. For SINA an
        // empty redirectUrl is replaced by a fixed default.
        when (platform) {
            SHARE_MEDIA.WEIXIN -> PlatformConfig.setWeixin(appId, appSecret)
            SHARE_MEDIA.QQ -> PlatformConfig.setQQZone(appId, appSecret)
            SHARE_MEDIA.SINA -> PlatformConfig.setSinaWeibo(appId, appSecret, redirectUrl
                    .takeIf { it.isNotEmpty() } ?: "http://sns.whalecloud.com")
            else -> {
            }
        }
    }

    /**
     * Two separate reflective steps, each in its own try, so a failure in the first still lets the
     * second run; exceptions are only printed. The first makes the PackageParser$Package String
     * constructor accessible. The second sets mHiddenApiWarningShown to true on the object
     * returned by currentActivityThread.
     */
    private fun closeAndroidPDialog() {
        try {
            val clazz = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = clazz.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            // currentActivityThread is static, so it is invoked with a null receiver.
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取Manifest中对应发布渠道参数键值对，若获取失败，返回空字符串
     */
    fun getChannelValue(context: Context?, key: String = ""): String {
        // Returns the empty string on every failure path: a null context, no metadata bundle, a
        // missing key or NameNotFoundException. A value of any type, such as an integer, comes
        // back through toString.
        if (context == null) {
            return ""
        }
        var appInfo: ApplicationInfo?
        var value = ""
        try {
            appInfo = context.packageManager?.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            val metaData = appInfo?.metaData
            if (metaData != null) {
                // A key missing from the metadata leaves the empty string.
                value = metaData[key]?.toString() ?: ""
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return value
    }
}
