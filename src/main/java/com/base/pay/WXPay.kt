/*
 * Sends a WeChat Pay request through the WeChat open SDK and relays the result to an IPayCallback.
 * getInstance builds one shared instance registered with the given app id. pay checks the client
 * and the order fields, builds a PayReq and sends it. onResp later maps the SDK result code to the
 * callback, which is held in the companion, so it goes to whichever callback the latest pay call
 * stored.
 */
package com.base.pay

import android.app.Activity
import android.text.TextUtils
import com.base.R
import com.base.widget.RxToast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.utils.DeviceConfig

class WXPay private constructor(mActivity: Activity, wxAppId: String) {

    private var payInfo: WeChatPayInfo? = null
    val wxApi: IWXAPI = WXAPIFactory.createWXAPI(mActivity.applicationContext, null)

    init {
        wxApi.registerApp(wxAppId)
    }

    fun pay(payInfo: WeChatPayInfo?, payCallback: IPayCallback) {
        this.payInfo = payInfo
        sPayCallback = payCallback

        // A missing or too-old client only shows a toast, and the callback gets no result here.
        if (!check()) {
            RxToast.normal(DeviceConfig.context.getString(R.string.wechat_client_error))
            return
        }

        val weChatPayInfo = payInfo

        // Any blank field or a timestamp of zero or less fails at once through the callback, and
        // nothing is sent to WeChat.
        if (weChatPayInfo == null || TextUtils.isEmpty(weChatPayInfo.appid)
                || TextUtils.isEmpty(weChatPayInfo.partnerid)
                || TextUtils.isEmpty(weChatPayInfo.prepayid)
                || TextUtils.isEmpty(weChatPayInfo.pack)
                || TextUtils.isEmpty(weChatPayInfo.noncestr)
                || weChatPayInfo.timestamp <= 0
                || TextUtils.isEmpty(weChatPayInfo.sign)) {
            payCallback.failed()
            return
        }

        val req = PayReq()
        req.appId = weChatPayInfo.appid
        req.partnerId = weChatPayInfo.partnerid
        req.prepayId = weChatPayInfo.prepayid
        req.packageValue = weChatPayInfo.pack
        req.nonceStr = weChatPayInfo.noncestr
        req.timeStamp = weChatPayInfo.timestamp.toString()
        req.sign = weChatPayInfo.sign
        wxApi.sendReq(req)
    }

    /**
     * Unknown codes reach no callback, but the stored callback is still cleared, so each pay call
     * gets at most one result.
     */
    fun onResp(error_code: Int) {
        val callback = sPayCallback ?: return

        // 0: success, -2: canceled by user, -1: general error
        when (error_code) {
            0 -> callback.success()
            -2 -> callback.cancel()
            -1 -> callback.failed()
            else -> {
            }
        }
        sPayCallback = null
    }

    private fun check(): Boolean {
        return wxApi.isWXAppInstalled && wxApi.wxAppSupportAPI >= 570425345
    }

    companion object {
        private var sPayCallback: IPayCallback? = null

        private var mWXPay: WXPay? = null

        /**
         * Only the first call builds the instance, and later calls return it and ignore their
         * activity and app id.
         */
        fun getInstance(mActivity: Activity, wxAppId: String): WXPay {
            if (mWXPay == null) {
                synchronized(WXPay::class.java, {
                    if (mWXPay == null) {
                        mWXPay = WXPay(mActivity, wxAppId)
                    }
                })
            }
            return mWXPay!!
        }
    }
}
