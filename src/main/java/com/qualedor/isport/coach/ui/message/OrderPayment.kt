/*
 * Shows an order's price and lets the user pay it by WeChat or Alipay through PaymentUtil. The
 * payment code read from the arguments both builds the PaymentUtil and is kept in payCode, which
 * payComplete compares against each "paySuccess" event before leaving the page.
 */
package com.qualedor.isport.coach.ui.message

import android.widget.TextView
import com.base.activity.BaseActivity
import com.base.fragment.BaseFragment
import com.base.util.getTopAct
import com.base.widget.MyRadioGroup
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.paymentCode
import com.qualedor.isport.coach.constant.paymentPrice
import com.qualedor.isport.coach.util.PaymentUtil
import com.lsxiao.apollo.core.annotations.Receive

class OrderPayment:BaseFragment() {
    /**
     * Stays null when the arguments carry no payment code, so the pay button then starts nothing.
     */
    private var payUtil:PaymentUtil?=null
    override fun initialize() {
        setPageTitle(R.string.select_payment_way)
        registerEvent()
        requireView().findViewById<TextView>(R.id.tvOrderPrice).text=arguments?.getString(paymentPrice)
        val paySn = arguments?.getString(paymentCode)
        paySn?.let {
            payUtil=PaymentUtil(paySn.getTopAct() as BaseActivity,it)
        }
        payCode=paySn
        requireView().findViewById<SuperTextView>(R.id.tvPay).setOnClickListener {
            // If neither radio button is checked, no branch matches and no payment starts.
            when(requireView().findViewById<MyRadioGroup>(R.id.radioGroup).checkedRadioButtonId){
                R.id.radio_wechat->{
                    payUtil?.payByWeChat {  }
                }
                R.id.radio_alipay->{
                    payUtil?.payByAliPay {  }
                }
            }
        }
    }

    /**
     * While this is null, payComplete never matches an incoming paySn, so the page stays open.
     */
    private var payCode:String?=null

    // Leaves the page once the payment for this order has succeeded.
    @Receive("paySuccess")
    fun payComplete(paySn:String){
        if (paySn == payCode) {
            onBackPressedSupport()
        }
    }
    override fun getLayoutRes(): Int=R.layout.order_payment_layout
}
