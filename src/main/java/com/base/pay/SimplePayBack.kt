/*
 * Dispatches payment outcomes to optional closures: callers register handlers through the on*
 * setters, then the payment flow calls one of the pay* methods. Each setter replaces any earlier
 * handler, and success and finish do nothing when no handler is set.
 */
package com.base.pay

import com.base.R
import com.base.util.ToastView
import com.umeng.socialize.utils.DeviceConfig

class SimplePayBack {

    private var _onSucceed: (() -> Unit)? = null
    private var _onFailed: (() -> Unit)? = null
    private var _onCanceled: (() -> Unit)? = null
    private var _onFinish: (() -> Unit)? = null

    fun paySucceed() {
        _onSucceed?.invoke()
    }

    fun payFailed() {
        // A set handler returns Unit, never null, so the toast shows only when no failure handler
        // is registered; payCanceled works the same way.
        _onFailed?.invoke() ?: showFailToast()
    }

    fun payCanceled() {
        _onCanceled?.invoke() ?: showCancelToast()
    }

    fun payFinished() {
        _onFinish?.invoke()
    }

    fun showFailToast() {
        ToastView.showToastShort(DeviceConfig.context.getString(R.string.payment_failed))
    }

    fun showCancelToast() {
        ToastView.showToastShort(DeviceConfig.context.getString(R.string.payment_canceled))
    }

    fun onSucceed(listener: () -> Unit) {
        _onSucceed = listener
    }

    fun onFailed(listener: () -> Unit) {
        _onFailed = listener
    }

    fun onCanceled(listener: () -> Unit) {
        _onCanceled = listener
    }

    fun onFinish(listener: () -> Unit) {
        _onFinish = listener
    }

}
