/*
 * Receives the WeChat SDK's callback intents and passes pay results on to WXPay; the activity
 * finishes after any response.
 */
package com.qualedor.isport.coach.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.base.pay.WXPay
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat starts <package>.wxapi.WXPayEntryActivity with the pay result; it is handed on to WXPay.onResp.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * This is a getter, so WXPay.getInstance is called on every use, with this activity as
     * context.
     */
    private val wxPay get() = WXPay.getInstance(this, "YOUR_WECHAT_APP_ID")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxPay.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback.
        setIntent(intent)
        wxPay.wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Only pay responses reach WXPay, but the screen closes for every response.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) wxPay.onResp(resp.errCode)
        finish()
    }
}
