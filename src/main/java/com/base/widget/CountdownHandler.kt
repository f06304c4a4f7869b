/*
 * Turns a TextView into a countdown button for the timer's duration: onTick disables it and shows
 * the seconds left, and onFinish re-enables it, clears its tag to 0, restores the idle label and
 * then runs onNext.
 */
package com.base.widget

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView

class CountdownHandler(millisInFuture: Long, countDownInterval: Long, var onNext: () -> Unit = {}) : CountDownTimer(millisInFuture, countDownInterval) {
    private var btnCode: TextView? = null

    fun whitchView(btnCode: TextView) {
        this.btnCode = btnCode
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // Needs whitchView before start(); onTick and onFinish throw if the view is unset or after
        // detach.
        btnCode!!.isEnabled = false
        // Integer division truncates, so 59500 ms left shows "59s" and anything under 1000 ms
        // shows "0s".
        btnCode!!.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        btnCode!!.isEnabled = true
        btnCode!!.setTag(0)
        btnCode!!.text = "获取验证码"
        onNext()
        cancel()
    }

    // Clearing the reference lets the view be released even if this timer object is kept.
    fun detach() {
        btnCode = null
        cancel()
    }
}
