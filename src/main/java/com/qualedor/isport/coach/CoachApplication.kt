/*
 * Application start-up: installs the app's converter, reads the saved host, creates the Retrofit
 * service and starts push.
 */
package com.qualedor.isport.coach

import com.base.BaseApplication
import com.base.net.RetrofitConfig
import com.qualedor.isport.coach.constant.BaseUrl
import com.qualedor.isport.coach.net.MyGsonConverter
import com.qualedor.isport.coach.net.RetrofitService
import com.qualedor.isport.coach.ui.net.NetHistoryUtil
import com.zennovex.yixinzf.receive.PushUtils

class CoachApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Must run before getInstance, because the Retrofit builder reads converterFactory when it
        // is constructed.
        RetrofitConfig.converterFactory = MyGsonConverter.create()
        BaseUrl = NetHistoryUtil.getInstance().getHostUrl()
        // create() stores the service in RetrofitConfig.service, so the result is not kept here.
        RetrofitConfig.getInstance(BaseUrl, this)?.create(RetrofitService::class.java)
        PushUtils.initPush(this)
        // Umeng's DeviceConfig.context is what the pay messages (WXPay, SimplePayBack) are read from
        initShare("YOUR_UMENG_APP_ID")
    }
}
