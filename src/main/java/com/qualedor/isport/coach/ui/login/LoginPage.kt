/*
 * Login screen that pre-fills the last saved phone number, checks the input, then makes two
 * requests in a chain: login, then a profile fetch. The login result (key and user info) is saved
 * before the profile request runs, because that request reads the coach id from UserInfoUtil. If
 * the profile marks the account as a coach, the user goes to MainActivity. Otherwise the stored
 * user data is cleared and the user is sent to another app or to its download page.
 */
package com.qualedor.isport.coach.ui.login

import android.content.Intent
import android.text.TextUtils
import com.base.fragment.BaseFragment
import com.base.util.LocalDataUtil
import com.base.util.Methods
import com.base.util.UserInfoUtil
import com.blankj.utilcode.util.AppUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.appDownUrl
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.ui.MainActivity
import com.qualedor.isport.coach.ui.mine.ReSetPwd
import com.qualedor.isport.coach.util.UserMethods
import com.lsxiao.apollo.core.Apollo
import com.zennovex.yixinzf.receive.PushUtils
import kotlinx.android.synthetic.main.login_page.*
import org.jetbrains.anko.support.v4.browse

class LoginPage : BaseFragment() {
    override fun getLayoutRes(): Int = R.layout.login_page

    override fun initialize() {
        tvForgotPwd.setOnClickListener { startActivity(Intent(mContext, ReSetPwd::class.java)) }
        //填充账号
        try {
            etMobile.setText(LocalDataUtil.getInstance().loginTel)
            // Setting the selection to the text length puts the cursor after the pre-filled
            // number. Any exception here is only printed, so the page still opens.
            etMobile.setSelection(LocalDataUtil.getInstance().loginTel.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        btnLogin.setOnClickListener {
            val phone = etMobile.text.toString().trim()
            val password = etPassword.text.toString().trim()
            // The phone is checked before the password, so only one toast shows, for the first
            // field that fails.
            if (!Methods.isValidPhone(phone)) {
                toast("请输入正确的手机号码")
            } else if (TextUtils.isEmpty(password)) {
                toast("请输入密码")
            } else {
                requestNet(Retrofits.request().login(phone, password), {
                    // This save must come before the nested request, since getPersonalInfo takes
                    // coachId from UserInfoUtil.
                    UserMethods.saveUserKey(it.key)
                    UserMethods.saveUserInfo(it)
                    requestNet(
                            Retrofits.request().getPersonalInfo(UserInfoUtil.getInstance().coachId),
                            {
                                // If user is null, nothing follows: no navigation and no dialog.
                                it.user?.let { user ->
                                    UserMethods.saveHxInfo(it)
                                    // Only isCoach == 1 counts as a coach; any other value, such
                                    // as 0, goes to the else branch.
                                    if (user.isCoach == 1) {
                                        Apollo.emit("loginSuccess")
                                        // The push alias is "member_" plus the user id, so user id
                                        // 42 gives "member_42".
                                        PushUtils.allSetAlias(
                                            mContext,
                                            "member_" + UserInfoUtil.getInstance().userId
                                        )
                                        // This pops the fragment, starts MainActivity and then
                                        // finishes the host activity.
                                        onBackPressedSupport()
                                        startActivity(Intent(mContext, MainActivity::class.java))
                                        _mActivity.finish()
                                    } else {
                                        // This removes the data saved right after login, so a
                                        // non-coach session is not kept.
                                        UserInfoUtil.getInstance().clearData()
                                        // The dialog cannot be cancelled, so confirming is the
                                        // only way out. Confirming launches the installed package
                                        // or browses to the download URL, then finishes the
                                        // activity.
                                        showMsgDialog(
                                            R.string.not_coach,
                                            confirmClick = {
                                                if (AppUtils.isAppInstalled("com.qualedor.isport")) {
                                                    AppUtils.launchApp("com.qualedor.isport")
                                                } else {
                                                    browse(appDownUrl, true)
                                                }
                                                _mActivity.finish()
                                            }
                                        ).setCancelable(false)
                                    }
                                }
                            },
                            true
                    )

                }, true)
            }
        }
    }

}
