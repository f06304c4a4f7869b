/*
 * Main screen that hosts four tab fragments behind a bottom navigation view. Every tab except the
 * last needs a login and a nonzero coach id; otherwise the login page opens in SecondActivity.
 * Chat listeners are added in initialize and removed in onDestroy. A login from another device
 * emits an event that logs out and restarts MainActivity with the loginOut extra, and onNewIntent
 * then swaps it for the login page. Each onResume while logged in reloads home info and pushes
 * agency and message data into the fragments.
 */
package com.qualedor.isport.coach.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.KeyEvent
import android.widget.Toast
import com.base.activity.BaseActivity
import com.base.page.SecondActivity
import com.base.util.Methods
import com.base.util.UpdateUtil
import com.base.util.UserInfoUtil
import com.base.util.setTranslucentStatus
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CustomDataBean
import com.qualedor.isport.coach.constant.loginOut
import com.qualedor.isport.coach.constant.tabPosition
import com.qualedor.isport.coach.constant.updateUrl
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.ui.login.LoginPage
import com.qualedor.isport.coach.ui.main.ExchangePage
import com.qualedor.isport.coach.ui.main.HomePage
import com.qualedor.isport.coach.ui.main.HomeWork
import com.qualedor.isport.coach.ui.mine.MinePage
import com.qualedor.isport.coach.util.AppMethods
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMClient
import com.lsxiao.apollo.core.Apollo
import com.lsxiao.apollo.core.annotations.Receive
import com.previewlibrary.ZoomMediaLoader
import com.weltator.lib.util.AreaUtil
import com.weltator.lib.util.LogUtil
import com.weltator.lib.util.TestImageLoader
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.android.synthetic.main.activity_main.*
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    /**
     * Index into fragments of the visible tab: 0 home, 1 work, 2 exchange, 3 mine. It is saved
     * across recreation under tabPosition.
     */
    private var currentTabIndex = 0

    /**
     * Time of the back press that last showed the exit hint, in milliseconds.
     */
    private var firstClickTime: Long = 0
    private var exitToast: Toast? = null

    /**
     * Slots follow the tab indices. They hold either new fragments or the copies the fragment
     * manager restored.
     */
    private val fragments = arrayOfNulls<SupportFragment>(4)

    // The chat client outlives this screen: its listeners are taken off at destroy.
    private var connectionListener: EMConnectionListener? = null
    private var messageListener: EMMessageListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ZoomMediaLoader.getInstance().init(TestImageLoader())
        loadFragments(savedInstanceState)
        AreaUtil.getInstance().loadAreaData(Retrofits.request().getProvincesData())
        registerEvent()

    }

    override fun getLayoutRes(): Int = R.layout.activity_main

    //环信断开连接
    @Receive("HxDisConnect")
    fun hxDisConnect() {
        AppMethods.afterLoginOut(this)
        showMsgDialog("您的账号在别处登录,请重新登录") {
            ActivityUtils.getTopActivity().startActivity<MainActivity>(loginOut to true)
        }
    }

    override fun initialize() {
        setTranslucentStatus()
        // 去除icon默认效果
        navigation.itemIconTintList = null
        // Set before initListener attaches a listener, so this only marks the item. The visible
        // fragment comes from loadFragments.
        navigation.selectedItemId = if (isLogin()) R.id.navigation_home else R.id.navigation_mine
        initListener()
        AppMethods.afterLogin(this)
        //环信
        EMClient.getInstance().addConnectionListener(object : EMConnectionListener {
            override fun onDisconnected(errorCode: Int) {
                // Only a login on another device forces a logout; other disconnect codes are
                // ignored.
                if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    LogUtil.getInstance().info("环信断开连接")
                    Apollo.emit("HxDisConnect")
                }
            }

            override fun onConnected() {

            }
        }.also { connectionListener = it })
        // A new chat message refreshes the exchange list's unread marks.
        EMClient.getInstance().chatManager().addMessageListener(object : EMMessageListener {
            override fun onMessageReceived(messages: MutableList<EMMessage>?) {
                Apollo.emit("UpdateMsgChange")
            }
        }.also { messageListener = it })
        UpdateUtil.init(updateUrl).updateDiy(false, "2")
        if (UserInfoUtil.getInstance().isLogin()) {
            AppMethods.afterLogin(this)
        }
    }

    override fun onDestroy() {
        EMClient.getInstance().removeConnectionListener(connectionListener)
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isLogin()) {
            getData()
        }
    }

    /**
     * Reads the first agency in the returned list. It always supplies the coach name, but sets the
     * agency and coach ids only while the stored agency id is still 0, so ids already stored stay
     * untouched.
     */
    private fun getData() {
        requestNet<CustomDataBean>(Retrofits.request().getHomePageInfo(),{
            it.agencyList?.let { a ->
                if (UserInfoUtil.getInstance().agencyId==0){
                    // An empty list or a non-numeric agencyId stores 0; for example, "12" stores
                    // 12 and "abc" stores 0.
                    UserInfoUtil.getInstance().setAgencyId(a.getOrNull(0)?.agencyId?.toIntOrNull()?:0)
                    UserInfoUtil.getInstance().setCoachId(a.getOrNull(0)?.coachId?:0)
                }
                UserInfoUtil.getInstance().setCoachName(a.getOrNull(0)?.bargainer_name?:"")
                (fragments.getOrNull(0) as? HomePage)?.setAgencyData(a)
                (fragments.getOrNull(1) as? HomeWork)?.setAgencyData(a)
                (fragments.getOrNull(2) as? ExchangePage)?.setAgencyData(a)
            }
            (fragments.getOrNull(0) as? HomePage)?.setMarqueeMsg(it.messageList)
        })
    }

    private fun initListener() {
        navigation.setOnNavigationItemSelectedListener { item ->
            var index = 3
            when (item.itemId) {
                R.id.navigation_home -> index = 0
                R.id.navigation_work -> index = 1
                R.id.navigation_exchange -> index = 2
            }
            // The mine tab is always reachable. The other tabs need a login and a nonzero coach
            // id, which getData fills from the first agency.
            if (isLogin() || index == 3) {
                if (UserInfoUtil.getInstance().coachId != 0 || index == 3) {
                    showHideFragment(fragments[index], fragments[currentTabIndex])
                    currentTabIndex = index

                    return@setOnNavigationItemSelectedListener true
                }
            }
            startActivity<SecondActivity>(
                "bundle" to Methods.createBundle(),
                "frag" to LoginPage::class.java
            )
            // Returning false keeps the previous item selected while the login page opens.
            return@setOnNavigationItemSelectedListener false
        }
    }

    private fun loadFragments(savedInstanceState: Bundle?) {
        // A restored tab index takes precedence over this default, and defPosition also picks
        // which fragment is shown first on a fresh start.
        val defPosition = if (isLogin()) 0 else 3
        currentTabIndex = savedInstanceState?.getInt(
            tabPosition, defPosition
        ) ?: defPosition
        if (savedInstanceState == null) {
            fragments[0] = HomePage()
            fragments[1] = HomeWork()
            fragments[2] = ExchangePage()
            fragments[3] = MinePage()

            loadMultipleRootFragment(
                R.id.main_fragment_container, defPosition, fragments[0], fragments[1]
                , fragments[2], fragments[3]
            )
        } else {
            // After recreation, the fragment manager already holds the tabs, so they are looked up
            // by class instead of being created again.
            fragments[0] = findFragment(HomePage::class.java)
            fragments[1] = findFragment(HomeWork::class.java)
            fragments[2] = findFragment(ExchangePage::class.java)
            fragments[3] = findFragment(MinePage::class.java)
        }

    }


    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt(tabPosition, currentTabIndex)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Only the first key-up of a back press counts, so key-downs and held-key repeats pass
        // straight through.
        if (event.keyCode == KeyEvent.KEYCODE_BACK
            && event.action == KeyEvent.ACTION_UP
            && event.repeatCount == 0
        ) {
            val mNowTime = System.currentTimeMillis()//获取当前时间
            // Example: presses at 0 ms and 1500 ms exit. A second press at 2500 ms only shows the
            // hint again and restarts the window.
            if (mNowTime - firstClickTime >= 2000) {
                firstClickTime = mNowTime;
                exitToast = Toast.makeText(this, "再按一次回退，退出程序", Toast.LENGTH_SHORT);
                exitToast?.show();
                // Returning here without calling super keeps the default back handling from
                // finishing the screen on the first press.
                return false;
            } else {
                exitToast?.cancel();
                exitToast = null;
                ActivityCompat.finishAfterTransition(this);
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Set by the relaunch in hxDisConnect. The main screen is finished and the login page
            // opens with an empty bundle.
            val isLoginOut = intent.getBooleanExtra(loginOut, false)
            if (isLoginOut) {
                finish()
                startActivity<SecondActivity>(
                    "bundle" to bundleOf(),
                    "frag" to LoginPage::class.java
                )
            }
        }
    }
}
