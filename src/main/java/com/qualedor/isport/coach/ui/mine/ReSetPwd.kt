/*
 * Resets the account password through a phone number and an SMS code. Tapping the code button
 * checks the phone number, asks the server for a captcha and starts a countdown on that button.
 * Tapping next checks the phone, code and both password fields in order, then sends phone, code
 * and new password. On success it saves the returned user info, calls clearData on the
 * UserInfoUtil instance and closes the screen. A "loginOut" event also closes it.
 */
package com.qualedor.isport.coach.ui.mine

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.base.util.Methods
import com.base.util.ToastView
import com.base.util.UserInfoUtil
import com.base.widget.CountdownHandler
import com.blankj.utilcode.util.BarUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.UserMethods
import com.lsxiao.apollo.core.annotations.Receive
import kotlinx.android.synthetic.main.activity_reset_pwd.*

class ReSetPwd : BaseActivity() {

    private lateinit var mCountdown: CountdownHandler
    override fun initialize() {
        registerEvent()
        customTitle.setTitleText("修改密码")
        customTitle.setBackListener {
            onBackPressedSupport()
        }
        BarUtils.setStatusBarLightMode(this, true)
        // Assigned here because it is lateinit: the code click listener below calls start on it,
        // and an unassigned value would throw.
        mCountdown = CountdownHandler(60 * 1000L, 1000L)

        mCountdown.whitchView(tvGetCode)
        tvGetCode.setOnClickListener {
            //获取验证码
            var tel = edtTel.text.toString().trim()
            // The empty check runs before the format check, so a blank field gets the "enter
            // phone" prompt rather than the "invalid phone" one.
            if (TextUtils.isEmpty(tel)) {
                toast(getString(R.string.enter_tel))
                return@setOnClickListener
            }
            if (!Methods.isValidPhone(tel)) {
                toast(getString(R.string.enter_true_tel))
                return@setOnClickListener
            }
            // The countdown is started from the callback given to requestNet, not straight from
            // the click.
            requestNet(Retrofits.request().get_sms_captcha("3",tel), {
                toast("短信发送成功")
                mCountdown.start()
            }, true)
        }
        rvgNext.setOnClickListener {
            var tel = edtTel.text.toString().trim()
            var code = edtCode.text.toString().trim()
            var pwd = edtPwd.text.toString().trim()
            var rePwd = edtRePwd.text.toString().trim()
            if (TextUtils.isEmpty(tel)) {
                toast(getString(R.string.enter_tel))
                return@setOnClickListener
            }
            if (!Methods.isValidPhone(tel)) {
                toast(getString(R.string.enter_true_tel))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(code)) {
                toast(getString(R.string.input_code))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(pwd)) {
                toast(getString(R.string.input_pwd))
                return@setOnClickListener
            }

            // A blank confirmation shows the same prompt as a blank password.
            if (TextUtils.isEmpty(rePwd)) {
                toast(getString(R.string.input_pwd))
                return@setOnClickListener
            }

            // Both values were trimmed above, so " abc" and "abc" count as equal and "abc" is what
            // gets sent.
            if (pwd != rePwd) {
                toast(getString(R.string.pwd_not_equal))
                return@setOnClickListener
            }

            requestNet(Retrofits.request().find_password(tel, code,pwd), {
                // The returned user info is saved before clearData is called on the UserInfoUtil
                // instance, and the screen closes last.
                UserMethods.saveUserInfo(it)
                ToastView.showToastShort("密码修改成功,请重新登录")
                    UserInfoUtil.getInstance().clearData()
                    onBackPressedSupport()
            })
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_reset_pwd
    }


    // Called for the Apollo "loginOut" event; it finishes this screen.
    @Receive(value = "loginOut")
    fun LoginOut() {
        finish()
    }

}
