/*
 * Kotlin extension helpers that read the stored user info, wrap text in an HTML font colour tag,
 * gate actions behind login, and adapt WheelPicker's three-method listener into a single lambda.
 */
package com.qualedor.isport.coach.util

import com.aigestudio.wheelpicker.WheelPicker
import com.base.activity.BaseActivity
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.Methods
import com.base.util.UserInfoUtil
import com.base.util.getTopAct
import com.qualedor.isport.coach.net.RetrofitService
import com.qualedor.isport.coach.ui.login.LoginPage
import org.jetbrains.anko.startActivity

fun RetrofitService.getUserKey(): String = UserInfoUtil.getInstance().userKey

//为字符串添加HTML颜色代码
fun String.addHtmlColor(colorStr: String): String = "<font color = '$colorStr'>$this</font>"

fun BaseFragment.getCoachId() = UserInfoUtil.getInstance().coachId
fun BaseFragment.getAgencyId() = UserInfoUtil.getInstance().agencyId

/**
 * The action runs only when the user is logged in; if not, LoginPage opens in SecondActivity and
 * the action is dropped, not run again after login.
 */
fun BaseActivity.loginNeed(unit: ()->Unit){
    if(UserInfoUtil.getInstance().isLogin){
        unit()
    }else{
        startActivity<SecondActivity>("bundle" to Methods.createBundle(), "frag" to LoginPage::class.java)
    }
}
/**
 * If the top activity's class name ends with "MainActivity", login opens as a new SecondActivity.
 * In any other activity, LoginPage is pushed through start, using the parent fragment when this
 * fragment is nested.
 */
fun BaseFragment.loginNeed(unit: ()->Unit){
    if(UserInfoUtil.getInstance().isLogin){
        unit()
    }else{
        val bundle = Methods.createBundle()
        if(getTopAct().localClassName.endsWith("MainActivity")){
            mContext.startActivity<SecondActivity>("bundle" to bundle, "frag" to LoginPage::class.java)
        }else{
            val frag = LoginPage::class.java.newInstance()
            frag.arguments = bundle
            if(parentFragment == null){
                start(frag)
            }else{
                (parentFragment as BaseFragment).start(frag)
            }
        }
    }
}

/**
 * Only onWheelSelected is passed on to the listener; scroll-state and offset callbacks do nothing.
 */
fun WheelPicker.setOnWheelSelectedListener(listener: (position: Int)->Unit){
    setOnWheelChangeListener(object :WheelPicker.OnWheelChangeListener{
        override fun onWheelScrollStateChanged(state: Int) {

        }

        override fun onWheelSelected(position: Int) {
            listener(position)
        }

        override fun onWheelScrolled(offset: Int) {

        }

    })

}
