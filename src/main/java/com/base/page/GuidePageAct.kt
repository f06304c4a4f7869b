/*
 * Base for a first-run guide screen that shows a banner of image resources under an enter view and
 * a skip label. Both the banner's enter/skip callback and the skip label store the current app
 * version code under version in the showGuide preferences. LauncherAct compares that stored value
 * to decide whether to open the guide again. After storing it, both paths hand control to the
 * subclass's doNext.
 */
package com.base.page

import android.os.Build
import android.view.View
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.base.R
import com.base.activity.BaseActivity
import com.base.constant.guideImgRes
import com.base.constant.showGuide
import com.base.constant.version
import com.base.util.AndroidVersion
import com.base.util.setData
import com.base.util.setTranslucentStatus
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils

abstract class GuidePageAct : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.guide_picture_layout
    }

    override fun initialize() {
        setTranslucentStatus()
        // On API 23 and above the light-status-bar flag is OR-ed into the existing flags, so other
        // UI flags are kept.
        if (AndroidVersion.atLeast(Build.VERSION_CODES.M)) {
            val decorView = window.decorView
            decorView?.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The status-bar height plus 10 pixels of top padding keeps the skip label clear of the
        // translucent status bar.
        findViewById<TextView>(R.id.tv_guide_skip).setPadding(0, BarUtils.getStatusBarHeight() + 10, 0, 0)

        findViewById<BGABanner>(R.id.banner_guide_content).setEnterSkipViewIdAndDelegate(R.id.enterView, 0, object : BGABanner.GuideDelegate {
            override fun onClickEnterOrSkip() {
                SPUtils.getInstance(showGuide).put(version, AppUtils.getAppVersionCode())
                doNext()
            }

        })
        // Without this extra, no images are set on the banner.
        if (intent.hasExtra(guideImgRes)) {
            findViewById<BGABanner>(R.id.banner_guide_content).setData(intent.getIntArrayExtra(guideImgRes))
        }

        findViewById<TextView>(R.id.tv_guide_skip).setOnClickListener {
            SPUtils.getInstance(showGuide).put(version, AppUtils.getAppVersionCode())
            doNext()
        }
    }

    abstract fun doNext()

    override fun onDestroy() {
        findViewById<BGABanner>(R.id.banner_guide_content).removePlaceholder()
        findViewById<BGABanner>(R.id.banner_guide_content).removeAllViews()
        super.onDestroy()
    }
}
