package com.qualedor.isport.coach

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.net.RetrofitConfig
import com.base.page.SecondActivity
import com.base.util.UserInfoUtil
import com.qualedor.isport.coach.constant.BaseUrl
import com.qualedor.isport.coach.net.RetrofitService
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.server.CoachServer
import com.qualedor.isport.coach.util.UserMethods
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: the coach server stand-in on a loopback port with `BaseUrl` pointed at it,
 * runtime permissions granted, and helpers to wait for replies and to open pages as the app does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: CoachServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = CoachServer.start()
        BaseUrl = server.baseUrl()
        RetrofitConfig.getInstance(BaseUrl, app)?.create(RetrofitService::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE)
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds (replies come back on OkHttp's threads). */
    fun waitFor(timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Logs in against the stand-in and stores the key and user as the login page does. */
    fun login(mobile: String = "13800138001", password: String = "coach123") {
        val user = Retrofits.request().login(mobile, password).blockingFirst()
        UserMethods.saveUserKey(user.key)
        UserMethods.saveUserInfo(user)
    }

    /** [login], then what MainActivity keeps from the home index: agency 1, the coach's record 11 there and his name. */
    fun loginToAgency() {
        login()
        UserInfoUtil.getInstance().run { agencyId = 1; coachId = 11; coachName = "张伟" }
    }

    /** Opens [frag] in SecondActivity with its bundle, as the app's `startFrag` does. */
    fun openPage(frag: Class<out Fragment>, bundle: Bundle = Bundle()): SecondActivity {
        val intent = android.content.Intent(app, SecondActivity::class.java).putExtra("frag", frag).putExtra("bundle", bundle)
        val activity = Robolectric.buildActivity(SecondActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The texts shown under [root], in order. */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> if (root.isShown) listOf(root.text.toString()) else emptyList()
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
