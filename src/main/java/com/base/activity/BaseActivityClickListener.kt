/*
 * Click listener that, from the current top activity, starts an intent whose action is the app
 * package name plus .RequestDataShow.
 */
package com.base.activity

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils

internal object BaseActivityClickListener : View.OnClickListener {
    // 打开请求数据查看界面
    override fun onClick(v: View) {
        ActivityUtils.getTopActivity().startActivity(Intent(AppUtils.getAppPackageName() + ".RequestDataShow"))
    }
}
