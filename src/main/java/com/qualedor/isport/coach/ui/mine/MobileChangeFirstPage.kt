/*
 * Runs a two-step phone number change through one fragment class, switched by the SET_NEW_PHONE
 * argument. Without the argument, the page shows the stored mobile, sends a code to it and
 * verifies that code, then replaces itself with a new instance that has SET_NEW_PHONE set to true.
 * With the argument, the page sends a code to the typed new number and submits the number with the
 * code. On success it emits "bindNewMobile" through Apollo and pops back to PersonalInfoPage when
 * the dialog is closed.
 */
package com.qualedor.isport.coach.ui.mine

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.TextView

import com.base.fragment.BaseFragment
import com.base.util.Methods
import com.base.util.UserInfoUtil
import com.base.util.getContent
import com.base.util.toEditable
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.net.Retrofits
import com.lsxiao.apollo.core.Apollo

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * 手机号变更页面
 */
class MobileChangeFirstPage : BaseFragment() {

    /**
     * Set once in initialize from the arguments; missing arguments or a missing key give false,
     * which is the first step.
     */
    private var isNewMobileEdit = false

    companion object {
        const val SET_NEW_PHONE = "setNewPhone"
    }

    override fun getLayoutRes(): Int {
        return R.layout.mobile_modify_first_page
    }

    override fun initialize() {
        setPageTitle(getString(R.string.mobile_modify))
        setTitleColor(R.color.page_bg_default)
        // Must be read before initView and initListener, since both branch on this flag.
        isNewMobileEdit = arguments?.getBoolean(SET_NEW_PHONE) ?: false
        initView()
        initListener()
    }

    /**
     * Countdown length in seconds. A server response that holds sms_time overwrites it, and later
     * countdowns keep that value.
     */
    private var smsTime = 60

    private fun initView() {
        requireView().findViewById<TextView>(R.id.labelMobile).text =
            getString(if (isNewMobileEdit) R.string.new_tel else R.string.original_mobile)
        requireView().findViewById<SuperTextView>(R.id.btnConfirm).text =
            getString(if (isNewMobileEdit) R.string.confirm_modify else R.string.next_step)
        // Only the first step prefills the stored number; the new-number step leaves the field
        // empty for the user to type.
        if (!isNewMobileEdit) {
            requireView().findViewById<EditText>(R.id.etMobile).text =
                UserInfoUtil.getInstance().userMobile.toEditable()
        }
    }


    //倒计时
    @SuppressLint("CheckResult")
    fun startCount() {
        val btnGetCode = requireView().findViewById<SuperTextView>(R.id.btnGetCode)
        btnGetCode.isEnabled = false
        // Emits 0, 1, 2 and so on, starting at once. take(smsTime + 1) allows smsTime + 1 ticks,
        // so with 60 the label runs from 60秒 down to 0秒 over 60 seconds.
        Flowable.interval(0, 1, TimeUnit.SECONDS)
            .take(smsTime + 1L)
            .takeWhile {
                // Ticks go on while another page covers this one, so the final tick re-enables
                // the button; they stop once the page's view is gone.
                view != null
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requireView().findViewById<SuperTextView>(R.id.btnGetCode).text = "${(smsTime - it)}秒"
                // The tick equal to smsTime is the last one that take lets through, so this is
                // where the button comes back.
                if (it == smsTime.toLong()) {
                    requireView().findViewById<SuperTextView>(R.id.btnGetCode).apply {
                        isEnabled = true
                        text = getString(R.string.get_code)
                    }
                }
            }
    }

    private fun initListener() {
        requireView().findViewById<SuperTextView>(R.id.btnGetCode).setOnClickListener {
            if (isNewMobileEdit) {
                val mobile = requireView().findViewById<EditText>(R.id.etMobile).getContent()
                if (mobile.isBlank()) {
                    showMsgDialog("请输入要绑定的新手机号")
                    return@setOnClickListener
                }
                requestNet(
                    Retrofits.request().sendNewBindPhoneCode(mobile),
                    {
                        // If the response has no sms_time, no countdown starts and the button
                        // stays enabled; the toast is shown either way.
                        if (it.has("sms_time")) {
                            smsTime = it.get("sms_time").asInt
                            startCount()
                        }
                        toast("验证码已发送,请注意接收")
                    },
                    true
                )
            } else {
                requestNet(
                    Retrofits.request().sendBindPhoneCode(),
                    {
                        if (it.has("sms_time")) {
                            smsTime = it.get("sms_time").asInt
                            startCount()
                        }
                        toast("验证码已发送,请注意接收")
                    },
                    true
                )
            }
        }
        requireView().findViewById<SuperTextView>(R.id.btnConfirm).setOnClickListener {
            // The code is checked before the mobile, so in the new-number step an empty code is
            // reported first.
            val code = requireView().findViewById<EditText>(R.id.etVerifyCode).getContent()
            if (code.isBlank()) {
                showMsgDialog("请填写您收到的短信验证码")
                return@setOnClickListener
            }
            if (isNewMobileEdit) {
                val mobile = requireView().findViewById<EditText>(R.id.etMobile).getContent()
                if (mobile.isBlank()) {
                    showMsgDialog("请输入要绑定的新手机号")
                    return@setOnClickListener
                }
                requestNet(
                    Retrofits.request().modifyMobile(mobile, code), {
                        // Emitted before the dialog opens, so listeners get the new number even if
                        // the user never closes the dialog.
                        Apollo.emit("bindNewMobile", mobile)
                        showMsgDialog(it) {
                            popTo(PersonalInfoPage::class.java, false)
                        }.setCancelable(false)
                    }
                )
            } else {
                requestNet(
                    Retrofits.request().checkBindPhoneCode(code),
                    {
                        // Created by reflection, which needs a public no-argument constructor; the
                        // bundle flag turns the new instance into the second step.
                        val fragment: BaseFragment = MobileChangeFirstPage::class.java.newInstance()
                        fragment.arguments = Methods.createBundle(SET_NEW_PHONE to true)
                        // When the page sits inside a parent fragment, the parent runs
                        // startWithPop, so the parent's own navigation handles the step change.
                        if (parentFragment == null) {
                            startWithPop(fragment)
                        } else {
                            (parentFragment as BaseFragment).startWithPop(fragment)
                        }
                    },
                    true
                )
            }
        }
    }
}
