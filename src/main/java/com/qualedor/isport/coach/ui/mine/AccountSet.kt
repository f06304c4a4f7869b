/*
 * Fragment for the account settings screen. initialize calls registerEvent, then binds each row of
 * the inflated layout to its action: password reset, cache clearing, update check, logout and the
 * push switch. It also hides the privacy row. setDataSize fills the cache row's label at startup
 * and again after a clear. An Apollo "loginOut" event finishes the host activity.
 */
package com.qualedor.isport.coach.ui.mine

import android.content.Intent
import android.view.View
import com.base.fragment.BaseFragment
import com.base.util.DataCleanManager
import com.base.util.LocalDataUtil
import com.base.util.UpdateUtil
import com.base.util.UserInfoUtil
import com.base.util.getTopAct
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.loginOut
import com.qualedor.isport.coach.constant.updateUrl
import com.qualedor.isport.coach.ui.MainActivity
import com.qualedor.isport.coach.util.AppMethods
import com.lsxiao.apollo.core.annotations.Receive
import com.weltator.lib.ui.huanxin.HxMethods
import com.weltator.lib.ui.huanxin.widget.CustomRlSwitchBtn
import com.zennovex.yixinzf.receive.PushUtils
import kotlinx.android.synthetic.main.account_set.view.*
import org.jetbrains.anko.startActivity

//账号设置
class AccountSet : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.account_set
    }

    override fun initialize() {
        registerEvent()
        setPageTitle("系统设置")
        var mVersionName = AppUtils.getAppVersionName()
        // The installed version name is shown as the label of the update row, which is also its
        // click target.
        view!!.customCheatUpdate.setText(mVersionName)//版本信息
        setDataSize()
        view!!.customChangePwd.setOnClickListener {
            //重设密码
            var intent = Intent(getTopAct(), ReSetPwd::class.java)
            startActivity(intent)
        }
        view!!.customClearCache.setOnClickListener {
            //清除缓存
            showConfirmDialog("清除缓存", {
                DataCleanManager.clearAllCache(mContext)
                // Re-reads the size after clearing so the label shows the new total rather than
                // the old one.
                setDataSize()
            })
        }
        view!!.customCheatUpdate.setOnClickListener {
            //版本更新
            UpdateUtil.init(updateUrl).updateDiy(true, "2")
        }
        view!!.rvgLoginOut.setOnClickListener {
            //退出登录
            toast("退出登录")
            // Logout order: session state is cleared first, then the host activity finishes, then
            // MainActivity is started from whatever activity is on top, with the loginOut flag as
            // an extra.
            AppMethods.afterLoginOut(mContext)//退出
            _mActivity.finish()
            var act = ActivityUtils.getTopActivity()
            act.startActivity<MainActivity>(loginOut to true)
        }

        // 推送管理
        var mSwitchState : Boolean = LocalDataUtil.getInstance().pushSet
        view!!.customPushSet.setState(mSwitchState)
        view!!.customPushSet.switchCheckedChangeItr = object : CustomRlSwitchBtn.SwitchCheckedChangeItr{
            override fun change(flag: Boolean) {
                // The flag is saved first, and the saved value then drives the chat-push setting
                // and the alias choice.
                LocalDataUtil.getInstance().pushSet = flag
                HxMethods.setPushNotification(LocalDataUtil.getInstance().pushSet)
                if (LocalDataUtil.getInstance().pushSet) {
                    // On enable the push alias is "member_" plus the user id; on disable the alias
                    // is cleared.
                    PushUtils.allSetAlias(mContext, "member_${UserInfoUtil.getInstance().userId}")
                } else {
                    PushUtils.clearAlias(mContext)
                }
            }
        }

        //隐私政策
        view!!.customPrivacyAgreement.setOnClickListener {
        }
        view!!.customPrivacyAgreement.visibility = View.GONE
    }

    //获取缓存大小
    fun setDataSize() {
        try {
            view!!.customClearCache.setText(DataCleanManager.getTotalCacheSize(mContext))
        } catch (e: Exception) {
            e.printStackTrace()
            // If the size lookup throws, the label is blanked instead of keeping a stale value.
            view!!.customClearCache.setText("")
        }

    }

    /**
     * 退出登录
     */
    @Receive("loginOut")
    fun LoginOut() {
        _mActivity.finish()
    }
}
