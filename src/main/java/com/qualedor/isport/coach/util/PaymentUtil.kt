/*
 * Pays one order, identified by paySn, through Alipay or WeChat Pay on behalf of a BaseActivity.
 * Each pay method first fetches the payment parameters from the server while a loading dialog
 * shows, then hands them to the platform SDK. Every SDK outcome ends in the shared onComplete. A
 * success also broadcasts "paySuccess" with paySn through Apollo.
 */
package com.qualedor.isport.coach.util

import android.app.Activity

import com.base.activity.BaseActivity
import com.base.dialog.LoadingDialog
import com.base.pay.IPayCallback
import com.base.pay.WXPay
import com.base.pay.WeChatPayInfo
import com.base.util.GsonUtil
import com.qualedor.isport.coach.net.Retrofits
import com.lsxiao.apollo.core.Apollo
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.alipay.sdk.app.PayTask

class PaymentUtil(val mContext: BaseActivity, val paySn: String) {
    private var subscription: Disposable? = null

    /**
     * Each pay method overwrites this, so a later call replaces the earlier callback. When it is
     * null, outcomes only show toasts or emit the event.
     */
    var onComplete: (() -> Unit)? = null

    /**
     * 支付宝支付
     */
    fun payByAliPay(operation: (() -> Unit)? = null) {
        onComplete = operation
        requestNet(Retrofits.request().payByAlipay(paySn), {
            aliPay(it)
        }, showLoading = true)
    }

    /**
     * 微信支付
     */
    fun payByWeChat(operation: (() -> Unit)? = null) {
        onComplete = operation
        requestNet(Retrofits.request().payByWechat(paySn), {
            // The server reply is parsed into WeChatPayInfo before WXPay can use it.
            val s = GsonUtil.getInstance().parseJson(it, WeChatPayInfo::class.java)
            wechatPay(s)
        }, showLoading = true)
    }

    /**
     * PayTask blocks until Alipay (or its web page) answers, so it runs off the main thread; its
     * resultStatus 9000 is paid, 6001 cancelled, anything else failed (shown with its memo).
     */
    fun aliPay(sign: String) {
        subscription = Flowable.fromCallable { PayTask(mContext).payV2(sign, true) }
                .subscribeOn(Schedulers.io())
                .compose(mContext.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    when (result["resultStatus"]) {
                        "9000" -> payCallback.success()
                        "6001" -> payCallback.cancel()
                        else -> {
                            mContext.toast(result["memo"].takeUnless { it.isNullOrEmpty() } ?: "支付失败")
                            onComplete?.invoke()
                        }
                    }
                }, { payCallback.failed() })
    }

    fun wechatPay(info: WeChatPayInfo) {
        WXPay.getInstance(mContext as Activity, "YOUR_WECHAT_APP_ID").pay(info, payCallback)
    }

    /**
     * Both paths share this callback: WXPay reports to it directly, and aliPay maps status 9000,
     * status 6001 and stream errors onto it.
     */
    private val payCallback = object : IPayCallback {
            override fun success() {
                Apollo.emit("paySuccess", paySn)
                onComplete?.invoke()
            }

            override fun failed() {
                mContext.toast("支付失败")
                onComplete?.invoke()
            }

            override fun cancel() {
                mContext.toast("支付取消")
                onComplete?.invoke()
            }
        }

    private var loadDialog: LoadingDialog? = null

    /**
     * The request is bound to the activity, so destroying the activity disposes it. Neither pay
     * method passes onError, so a failed request only hides the dialog and onComplete is not
     * called.
     */
    private fun <T> requestNet(flowable: Flowable<T>, onNext: (T) -> Unit, showLoading: Boolean = false, onError: ((Throwable) -> Unit)? = null) {
        if (showLoading) showLoading()
        flowable
                .compose(mContext.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // doFinally also runs on error and on disposal at DESTROY, so the dialog is
                    // hidden in those cases too.
                    if (showLoading) hideLoading()
                }.subscribe({ t ->
                    onNext(t)
                }, { t ->
                    onError?.invoke(t)
                })
    }

    private fun showLoading() {
        // The dialog is created on first use and reused by later requests on this instance.
        if (loadDialog == null) loadDialog = LoadingDialog()
        loadDialog?.show()
    }

    private fun hideLoading() {
        loadDialog?.dismiss()
    }

}
