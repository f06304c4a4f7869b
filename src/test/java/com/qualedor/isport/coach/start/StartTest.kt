/*
 * Drives the launcher, guide, login, password reset and request-viewer screens under Robolectric.
 * Each test checks which activity a step starts, which toast or dialog appears, and what the
 * server's data and UserInfoUtil hold afterward. Every test starts logged out through the @Before
 * method, and pages are built with setup(), so their start-up code has run before any view is
 * touched. nextStarted polls because timers and network replies finish on other threads. Globals
 * such as netData, BaseUrl and the JVM SecurityManager are changed inside single tests.
 */
package com.qualedor.isport.coach.start

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.base.net.LoggingInterceptor
import com.base.net.netData
import com.base.page.SecondActivity
import com.base.util.UserInfoUtil
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.BaseUrl
import com.qualedor.isport.coach.constant.ReleaseUrl
import com.qualedor.isport.coach.constant.TestUrl
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.ui.MainActivity
import com.qualedor.isport.coach.ui.launcher.GuidePageActivity
import com.qualedor.isport.coach.ui.launcher.LauncherActivity
import com.qualedor.isport.coach.ui.login.LoginPage
import com.qualedor.isport.coach.ui.mine.ReSetPwd
import com.qualedor.isport.coach.ui.net.RequestDataShow
import com.tbruyelle.rxpermissions2.RxPermissions
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.Permission

/** Issue 4: first open and later opens, login, password reset by SMS code, the request viewer. */
class StartTest : AppTest() {

    /** The user store is a static of the app kept across tests in one sandbox: each test starts logged out. */
    @Before
    fun loggedOut() = UserInfoUtil.getInstance().clearData()

    /**
     * setup() takes the launcher through create, start and resume, so its guide check and
     * permission request have already run when it returns.
     */
    private fun launch(): Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    /** Waits for the next activity [from] starts (timers and replies run on other threads). */
    private fun nextStarted(from: Activity): Intent {
        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so each call hands back
        // the following start; the lambda keeps the one it got in next.
        waitFor { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * The activity is built from the intent the previous screen produced, so extras such as "frag"
     * reach it unchanged.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Throws if there is no dialog or if the latest one has no tv_message view.
     */
    private fun dialogText(): String = ShadowDialog.getLatestDialog()!!.findViewById<TextView>(R.id.tv_message).text.toString()

    @Test
    fun firstOpenShowsTheGuideThenLoginAndLaterOpensGoStraightOn() {
        // On the first launch no version is stored yet, so the launcher sends the user to the
        // guide and then finishes.
        val launcher = launch()
        val guideIntent = nextStarted(launcher)
        assertEquals(GuidePageActivity::class.java.name, guideIntent.component!!.className)
        assertTrue(launcher.isFinishing)
        val guide = start(GuidePageActivity::class.java, guideIntent)
        val banner = guide.findViewById<BGABanner>(R.id.banner_guide_content)
        assertEquals(3, banner.itemCount)
        // The banner has three pages; the test moves to index 2, the last one, before pressing
        // enterView.
        banner.setCurrentItem(2)
        guide.findViewById<View>(R.id.enterView).performClick()
        // Read without waiting, because the click starts the login page at once on the main
        // thread.
        val login = shadowOf(guide).nextStartedActivity
        assertEquals(SecondActivity::class.java.name, login.component!!.className)
        // SecondActivity shows the fragment class it is given in the serializable "frag" extra.
        assertEquals(LoginPage::class.java, login.getSerializableExtra("frag"))

        // second open: the version is stored, so no guide; not logged in -> login page
        assertEquals(LoginPage::class.java, nextStarted(launch()).getSerializableExtra("frag"))
        // After a login the third launch sees a stored user and goes straight to MainActivity.
        login()
        assertEquals(MainActivity::class.java.name, nextStarted(launch()).component!!.className)
    }

    @Test
    fun refusedPermissionsEndTheApp() {
        // Denying location makes RxPermissions report a refusal for the launcher's request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val exits = ArrayList<Int>()
        // The manager turns System.exit into a recorded status plus a thrown exception, so the JVM
        // keeps running; the empty checkPermission allows everything else.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) { exits += status; throw SecurityException("exit $status") }
        })
        try {
            val launcher = launch()
            // RxPermissions keeps its request in a headless fragment tagged "RxPermissions"; the
            // test hands it the denial directly.
            val asking = launcher.fragmentManager.findFragmentByTag("RxPermissions") as RxPermissions.RequestFragment
            try {
                asking.onRequestPermissionsResult(42, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
            } catch (e: RuntimeException) { }
            assertEquals(0, exits.first())   // the app's own exit (the uncaught SecurityException adds more)
            assertTrue(launcher.isFinishing)
        } finally {
            // Resetting the manager in finally keeps the exit trap from reaching later tests in
            // the same JVM.
            System.setSecurityManager(null)
        }
    }

    /**
     * The helper fills the two fields and presses login without waiting; callers wait for whatever
     * outcome they expect.
     */
    private fun loginPage(mobile: String, password: String): SecondActivity {
        val page = openPage(LoginPage::class.java)
        page.findViewById<EditText>(R.id.etMobile).setText(mobile)
        page.findViewById<EditText>(R.id.etPassword).setText(password)
        page.findViewById<View>(R.id.btnLogin).performClick()
        return page
    }

    @Test
    fun coachLogsInAndMainPageOpens() {
        val page = loginPage("13800138001", "coach123")
        val main = nextStarted(page)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val user = UserInfoUtil.getInstance()
        // In the server's data this phone belongs to user "1", coach 11, with chat id "coach_1".
        assertEquals("1", user.userId)
        assertEquals(11, user.coachId)
        assertTrue(user.isLogin)
        assertEquals("coach_1", user.chatUserId)
        assertTrue(page.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        loginPage("13800138001", "wrong")
        // The toast only appears once the server's reply arrives, so the test polls for it.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(UserInfoUtil.getInstance().isLogin)
    }

    @Test
    fun invalidPhoneOrEmptyPasswordIsRefusedBeforeAnyRequest() {
        // A fresh log, so the check at the end only sees requests made by this test.
        netData = StringBuilder()
        // Ten digits, one short of a phone number, so the page refuses it locally.
        loginPage("1380013800", "coach123")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // A password of only spaces counts as empty.
        loginPage("13800138001", "   ")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        // The pause gives any request that did go out time to reach the log before its absence is
        // asserted.
        Thread.sleep(300)
        assertFalse(netData.contains("pwd_login"))
    }

    @Test
    fun nonCoachIsLoggedOutWithTheNotCoachDialog() {
        val page = loginPage("13900139003", "parent789")
        waitFor { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.tv_message) != null } == true }   // not the loading one
        assertEquals(app.getString(R.string.not_coach), dialogText())
        assertFalse(UserInfoUtil.getInstance().isLogin)
        // The dialog cannot be dismissed with back; only its confirm button closes it, and that
        // also finishes the page.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(page.isFinishing)
    }

    private fun resetPage(phone: String): ReSetPwd = start(ReSetPwd::class.java, Intent(app, ReSetPwd::class.java)).apply {
        findViewById<EditText>(R.id.edtTel).setText(phone)
    }

    /**
     * rePwd defaults to pwd, so a call gives a matching pair unless a third value is passed.
     */
    private fun fill(page: ReSetPwd, code: String, pwd: String, rePwd: String = pwd) {
        page.findViewById<EditText>(R.id.edtCode).setText(code)
        page.findViewById<EditText>(R.id.edtPwd).setText(pwd)
        page.findViewById<EditText>(R.id.edtRePwd).setText(rePwd)
        page.findViewById<View>(R.id.rvgNext).performClick()
    }

    @Test
    fun passwordResetBySmsCode() {
        val page = resetPage("13800138001")
        val getCode = page.findViewById<TextView>(R.id.tvGetCode)
        getCode.performClick()
        // Once a code is sent, the button is disabled and shows a countdown ending in "s".
        waitFor { !getCode.isEnabled }
        assertTrue(getCode.text.endsWith("s"))
        val code = server.lastCaptcha("13800138001")
        // Picks a code certain to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        fill(page, if (code == "000000") "111111" else "000000", "newpass1")
        waitFor { ShadowToast.getTextOfLatestToast() == "动态码错误或已过期，重新输入" }
        fill(page, code, "newpass1")
        waitFor { page.isFinishing }
        // A successful reset finishes the page but does not log the user in.
        assertFalse(UserInfoUtil.getInstance().isLogin)
        assertEquals("newpass1", server.data().row("members", "mobile", "13800138001")!!.get("password").asString)
        login("13800138001", "newpass1")
        // The old password must now fail, so blockingFirst throws and runCatching records the
        // failure.
        assertTrue(runCatching { Retrofits.request().login("13800138001", "coach123").blockingFirst() }.isFailure)
    }

    @Test
    fun resetRefusesMismatchedPasswordsAndUnknownPhones() {
        val page = resetPage("13800138001")
        // Mismatched passwords are refused on the page with the pwd_not_equal toast.
        fill(page, "123456", "newpass1", "newpass2")
        assertEquals(app.getString(R.string.pwd_not_equal), ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.edtTel).setText("13700000000")
        val getCode = page.findViewById<TextView>(R.id.tvGetCode)
        getCode.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "当前手机号未注册，请检查号码是否正确" }
        // For an unregistered number no countdown starts, so the button stays enabled.
        assertTrue(getCode.isEnabled)
        assertEquals("coach123", server.data().row("members", "mobile", "13800138001")!!.get("password").asString)
    }

    @Test
    fun requestViewerSwitchesServersAndShowsTheLoggedRequests() {
        // Logging in first puts a pwd_login request into the log that the viewer shows.
        login()
        val viewer = start(RequestDataShow::class.java, Intent(app, RequestDataShow::class.java))
        val content = viewer.findViewById<TextView>(R.id.tvContent)
        assertTrue(content.text.contains("act=login&op=pwd_login"))
        val change = viewer.findViewById<Button>(R.id.btnChange)
        assertEquals("切换(当前正式)", change.text)
        // Switching servers must rebuild the Retrofit service, so the object returned afterward is
        // a different one.
        val before = Retrofits.request()
        change.performClick()
        assertEquals("切换(当前测试)", change.text)
        assertEquals(TestUrl, BaseUrl)
        assertNotSame(before, Retrofits.request())
        change.performClick()
        assertEquals(ReleaseUrl, BaseUrl)
        viewer.findViewById<View>(R.id.btnCopy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // The copied log holds requests sent to the local test server.
        assertTrue(clip.startsWith("http://127.0.0.1:"))
        viewer.findViewById<View>(R.id.btnClear).performClick()
        assertEquals("", content.text.toString())
    }

    @Test
    fun aBinaryReplyPassesTheRequestLogByteForByte() {
        // All 256 byte values, so any text decoding or re-encoding inside the logger would change
        // some of them.
        val image = ByteArray(256) { it.toByte() }
        // LoggingInterceptor is added first, so it wraps the second interceptor; that one answers
        // with a canned PNG reply and never calls proceed, so nothing goes over the network.
        val client = OkHttpClient.Builder().addInterceptor(LoggingInterceptor()).addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("image/png"), image)).build()
        }.build()
        val reply = client.newCall(Request.Builder().url("$BaseUrl/upload/1-face.png").build()).execute()
        assertArrayEquals(image, reply.body()!!.bytes())
    }
}
