/*
 * Drives MainActivity through Robolectric: its four bottom tabs, switching agencies, logging out,
 * being logged out by chat, and the account settings (update check, cache and push switch). Each
 * test can log in first, then builds the activity with an ActivityController. A @Before step
 * resets the process-wide singletons, and an @After step takes the activity to destroy. Navigation
 * is checked through the next started intent, which is expected to target SecondActivity and carry
 * the page class in the "frag" extra. Server tables are edited to steer what the screens load, and
 * Apollo.emit stands in for events that other pages would send.
 */
package com.qualedor.isport.coach.main

import android.app.DialogFragment
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.DataCleanManager
import com.base.util.LocalDataUtil
import com.base.util.UpdateUtil
import com.base.util.UserInfoUtil
import com.google.gson.JsonObject
import com.hyphenate.chat.EMClient
import com.lsxiao.apollo.core.Apollo
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ChatGroup
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.ui.MainActivity
import com.qualedor.isport.coach.ui.contacts.ContactsPage
import com.qualedor.isport.coach.ui.course.AllCoursePage
import com.qualedor.isport.coach.ui.course.CourseRecordPage
import com.qualedor.isport.coach.ui.login.LoginPage
import com.qualedor.isport.coach.ui.main.ExchangeMemberAdapter
import com.qualedor.isport.coach.ui.main.ExchangePage
import com.qualedor.isport.coach.ui.main.HomePage
import com.qualedor.isport.coach.ui.main.HomeWork
import com.qualedor.isport.coach.ui.message.MessageMainPage
import com.qualedor.isport.coach.ui.mine.AccountSet
import com.qualedor.isport.coach.ui.mine.MinePage
import com.qualedor.isport.coach.ui.salary.SalaryPage
import com.qualedor.isport.coach.ui.student.StudentManagePage
import com.qualedor.isport.coach.ui.train.CourseDetailNew
import com.qualedor.isport.coach.ui.train.HomeSelectDate
import com.qualedor.isport.coach.ui.train.TeacherApproval
import com.qualedor.isport.coach.ui.train.TrainRecordPage
import com.qualedor.isport.coach.ui.train.TrainTaskPage
import com.qualedor.isport.coach.util.UserMethods
import com.weltator.lib.ui.huanxin.ui.ChatActivity
import cn.jpush.android.api.JPushInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The main screen: its four tabs, agency switching, log-out and the account settings. */
class MainScreenTest : AppTest() {
    /**
     * Set only by startMain; closeMain checks isInitialized because not every test starts the
     * screen.
     */
    private lateinit var main: ActivityController<MainActivity>
    /**
     * Formatted as yyyy-MM-dd, the same form the home page shows and the sessions below store as
     * their day.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    @Before
    fun freshSingletons() {
        // The chat client and the update checker live for the whole process; each test starts clean.
        EMClient.getInstance().logout(false, null)
        // The user store keeps its preferences across tests: a logged-out test must not see the last login.
        UserInfoUtil.getInstance().clearData()
        // Clears the static updateUtil field by reflection.
        UpdateUtil::class.java.getDeclaredField("updateUtil").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeMain() {
        // Unbinds its events, so that a later test's events reach only its own screens.
        if (::main.isInitialized) main.pause().stop().destroy()
    }

    /** Logs in as the login page does, chat account included. */
    private fun loginCoach() {
        login()
        // blockingFirst holds the test thread until the personal-info request emits, so the chat
        // account is stored before the screen starts.
        UserMethods.saveHxInfo(Retrofits.request().getPersonalInfo().blockingFirst())
    }

    private fun startMain(): MainActivity {
        // setup takes the activity through create, start and resume, and idle then runs what those
        // steps posted.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return main.get()
    }

    /**
     * The reified type allows an is-check; throws if no fragment of that type exists.
     */
    private inline fun <reified T : BaseFragment> tab(): T = main.get().supportFragmentManager.fragments.first { it is T } as T

    private fun text(frag: BaseFragment, id: Int) = frag.view!!.findViewById<TextView>(id).text.toString()

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The view under [root] showing exactly [text]. */
    private fun viewWithText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        // Checks the node itself before its children and stops at the first match, because the
        // sequence is lazy.
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The row of a list that holds [view]. */
    private fun rowOf(view: View): View = if (view.parent is RecyclerView) view else rowOf(view.parent as View)

    /** Lays out a list that is not in the activity's window (a popup's), so that its rows exist. */
    private fun rowsOf(list: RecyclerView): RecyclerView {
        // Measures 1080 pixels wide and at most 1600 high, then lays out; rows that do not fit
        // that height are not created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list
    }

    private fun startedPage(intent: Intent?): Class<*>? {
        // Every page opens through SecondActivity, so the page class is the only distinguishing
        // part of the intent.
        assertEquals(SecondActivity::class.java.name, intent?.component?.className)
        return intent?.getSerializableExtra("frag") as Class<*>?
    }

    private fun confirmMsgDialog(activity: android.app.Activity) {
        // The message dialog is a platform DialogFragment registered under the tag "msgDialog".
        val dialog = activity.fragmentManager.findFragmentByTag("msgDialog") as DialogFragment
        dialog.dialog.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds a session row; the course id decides which coach's course it belongs to, and the
     * other fields are fixed.
     */
    private fun session(id: Int, course: String, day: String, start: String, end: String) = JsonObject().apply {
        addProperty("curriculum_id", id); addProperty("course_id", course); addProperty("classroom_id", 1); addProperty("num", 9)
        addProperty("classtime", day); addProperty("period_start_str", start); addProperty("period_end_str", end)
        addProperty("hours", 1); addProperty("curriculum_state", "1")
    }

    /**
     * Reads the alias from a static field of JPushInterface by reflection.
     */
    private fun pushAlias() = JPushInterface::class.java.getDeclaredField("alias").apply { isAccessible = true }.get(null) as String

    @Test
    fun loggedInTheMainScreenOpensOnHomeAndEachTabShowsItsPart() {
        loginCoach()
        val activity = startMain()
        val home = tab<HomePage>()
        waitFor { text(home, R.id.tvCurrentAgency) == "蓝海游泳馆" }
        assertTrue(home.isVisible)
        assertEquals(1, UserInfoUtil.getInstance().agencyId)
        // After login, agency 1 and coach 11 are the stored ids.
        assertEquals(11, UserInfoUtil.getInstance().coachId)

        activity.findViewById<View>(R.id.navigation_work).performClick(); shadowOf(Looper.getMainLooper()).idle()
        val work = tab<HomeWork>()
        assertEquals("蓝海游泳馆", text(work, R.id.tvCurrentAgency))
        val targets = linkedMapOf("课程" to AllCoursePage::class.java, "学员管理" to StudentManagePage::class.java,
                "上课记录" to CourseRecordPage::class.java, "布置训练任务" to TrainTaskPage::class.java,
                "查看训练任务" to TrainRecordPage::class.java, "薪资" to SalaryPage::class.java,
                "通讯录" to ContactsPage::class.java, "审批管理" to TeacherApproval::class.java)
        // linkedMapOf keeps the order of the titles, and the title is passed as the message so a
        // failure names its entry.
        for ((title, page) in targets) {
            rowOf(viewWithText(work.view!!, title)!!).performClick()
            // idleFor(300) lets the delayed click handling start the page.
            idleFor(300)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(title, page, startedPage(started))
            // Only the student page is checked for the coach id, which is passed in its bundle.
            if (page == StudentManagePage::class.java) assertEquals(11, started.getBundleExtra("bundle")!!.getInt("coachId"))
        }

        activity.findViewById<View>(R.id.navigation_exchange).performClick()
        val exchange = tab<ExchangePage>()
        waitFor { texts(exchange.view!!).containsAll(listOf("咨询", "少儿游泳启蒙班", "自由泳提高班")) }
        rowOf(viewWithText(exchange.view!!, "少儿游泳启蒙班")!!).performClick(); shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(exchange.view!!).containsAll(listOf("王乐乐", "赵小雨")))
        rowOf(viewWithText(exchange.view!!, "王乐乐")!!).performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat partner is given as member_ plus the student's member id.
        assertEquals("member_3", chat.getStringExtra("userId"))

        activity.findViewById<View>(R.id.navigation_mine).performClick()
        val mine = tab<MinePage>()
        waitFor { text(mine, R.id.tvCoachName) == "张伟" }
        assertEquals("5星", text(mine, R.id.tvStarCount))
        assertTrue(texts(mine.view!!).contains("游泳"))
        assertEquals(listOf("2", "¥ 300.00", "1", "3"), listOf(R.id.tvClassHour, R.id.tvTotalSalary, R.id.tvCourseLeaveNum, R.id.tvStudentCount).map { text(mine, it) })
    }

    @Test
    fun loggedOutTheMainScreenOpensOnMineAndOtherTabsAskForTheLogin() {
        val activity = startMain()
        val mine = tab<MinePage>()
        // Logged out, the screen opens on the mine tab and the home tab stays hidden.
        assertFalse(mine.isHidden)
        assertTrue(tab<HomePage>().isHidden)
        assertEquals(View.VISIBLE, mine.view!!.findViewById<View>(R.id.tvNoLogin).visibility)
        for (id in listOf(R.id.navigation_home, R.id.navigation_work, R.id.navigation_exchange)) {
            activity.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle()
            assertEquals(LoginPage::class.java, startedPage(shadowOf(activity).nextStartedActivity))
            // After each refused tab, the bottom bar is back on mine.
            assertEquals(R.id.navigation_mine, activity.findViewById<android.support.design.widget.BottomNavigationView>(R.id.navigation).selectedItemId)
        }
        // Back twice within 2 s leaves; the first press only warns.
        val back = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        // Sends ACTION_UP back key events.
        activity.dispatchKeyEvent(back)
        assertFalse(activity.isFinishing)
        assertEquals("再按一次回退，退出程序", ShadowToast.getTextOfLatestToast())
        activity.dispatchKeyEvent(back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeListsTheSessionsOfTheChosenDayWithMarqueeAndUnreadCount() {
        server.data().table("curriculums").add(session(1901, "102", today, "15:00", "16:30"))
        server.data().table("curriculums").add(session(1902, "101", today, "08:00", "09:00"))
        // Session 1903 belongs to another coach's course, so only two sessions are expected.
        server.data().table("curriculums").add(session(1903, "201", today, "08:00", "09:00"))   // another coach's
        loginCoach()
        val activity = startMain()
        val home = tab<HomePage>()
        val list = home.view!!.findViewById<RecyclerView>(R.id.curriculumRecycler)
        // Waits for both the adapter count and the laid-out children, because the rows are read
        // next.
        waitFor { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        // The filter keeps course names and time ranges; the 08:00 session comes first even though
        // it was added second.
        assertEquals(listOf("少儿游泳启蒙班", "08:00-09:00", "自由泳提高班", "15:00-16:30"),
                texts(list).filter { it.endsWith("班") || it.contains(":") })
        assertEquals(today, text(home, R.id.tvSelectDate))
        assertTrue(text(home, R.id.tvMarquee).contains("您的开班申请《自由泳提高班》已通过审核"))
        // Counts member 1's messages that have an empty read_member_id.
        val unread = { server.data().rows("messages", "member_id", 1).count { it.get("read_member_id").asString.isEmpty() } }
        assertEquals(4, unread())
        waitFor { text(home, R.id.tvMsgCount) == "4" }

        // A session opens its detail.
        list.getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailNew::class.java, startedPage(detail))
        // The detail receives the session id as a string under the shared ID key.
        assertEquals("1902", detail.getBundleExtra("bundle")!!.getString(com.qualedor.isport.coach.constant.ID))

        // The date row opens the date choice on the shown day; the page it opens sends the day picked.
        home.view!!.findViewById<View>(R.id.tvSelectDate).performClick()
        val choose = shadowOf(activity).nextStartedActivity
        assertEquals(HomeSelectDate::class.java, startedPage(choose))
        assertEquals(today, choose.getBundleExtra("bundle")!!.getString("time"))
        // Stands in for the date page's reply; the unpadded date is shown exactly as sent.
        Apollo.emit("HomeSelectTime", "2024-3-9")
        // Waits for the list of that day, which includes a 09:00 session.
        waitFor { text(home, R.id.tvSelectDate) == "2024-3-9" && list.adapter!!.itemCount == 2 && texts(list).contains("09:00-10:00") }
        assertTrue(texts(list).contains("15:00-16:30"))

        // The message entry opens the messages; a message read there lowers the count.
        home.view!!.findViewById<View>(R.id.rlMsg).performClick()
        assertEquals(MessageMainPage::class.java, startedPage(shadowOf(activity).nextStartedActivity))
        server.data().row("messages", "msg_id", "301").addProperty("read_member_id", "1")
        Apollo.emit("MsgUpdate")   // as the message list does after a message is read
        // Marking message 301 as read and emitting MsgUpdate reloads the count, which goes from 4
        // to 3.
        waitFor { text(home, R.id.tvMsgCount) == "3" }
        assertEquals(3, unread())
    }

    @Test
    fun switchingTheAgencyChangesTheStoredIdsAndEveryTab() {
        loginCoach()
        val activity = startMain()
        val home = tab<HomePage>()
        waitFor { text(home, R.id.tvCurrentAgency) == "蓝海游泳馆" }
        activity.findViewById<View>(R.id.navigation_work).performClick(); shadowOf(Looper.getMainLooper()).idle()
        val work = tab<HomeWork>()
        work.view!!.findViewById<View>(R.id.llTop).performClick(); shadowOf(Looper.getMainLooper()).idle()
        assertTrue(work.switchPopup!!.isShowing)
        // The popup's list is not laid out in the window, so rowsOf creates its rows.
        val list = rowsOf(work.switchPopup!!.contentView.findViewById(R.id.agencyRecycler))
        assertEquals(listOf("蓝海游泳馆", "飞跃篮球训练营"), texts(list))
        // The second agency stores agency 2 and coach 12.
        list.getChildAt(1).performClick(); shadowOf(Looper.getMainLooper()).idle()
        assertFalse(work.switchPopup!!.isShowing)
        assertEquals(2, UserInfoUtil.getInstance().agencyId)
        assertEquals(12, UserInfoUtil.getInstance().coachId)
        val exchange = tab<ExchangePage>()
        for (page in listOf(work, home, exchange)) assertEquals("飞跃篮球训练营", text(page, R.id.tvCurrentAgency))
        val groups = exchange.view!!.findViewById<RecyclerView>(R.id.exchangeRecycler).adapter as ExchangeMemberAdapter
        // The chat groups reload for the new agency.
        waitFor { groups.data.map { (it as ChatGroup).courseName } == listOf("少儿体能训练") }

        // And back from the home tab's popup.
        activity.findViewById<View>(R.id.navigation_home).performClick(); shadowOf(Looper.getMainLooper()).idle()
        home.view!!.findViewById<View>(R.id.llTop).performClick(); shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.selectPopup!!.isShowing)
        // The first row of the home popup switches back to agency 1 and coach 11.
        rowsOf(home.selectPopup!!.findViewById(R.id.courseList) as RecyclerView).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, UserInfoUtil.getInstance().agencyId)
        assertEquals(11, UserInfoUtil.getInstance().coachId)
        for (page in listOf(work, home, exchange)) assertEquals("蓝海游泳馆", text(page, R.id.tvCurrentAgency))
    }

    @Test
    fun theSwitchPopupOffersTheAgenciesOfTheLatestLoad() {
        loginCoach()
        val activity = startMain()
        val work = tab<HomeWork>()
        waitFor { text(work, R.id.tvCurrentAgency) == "蓝海游泳馆" }
        server.data().row("agencies", "agency_id", 1).addProperty("agency_name", "蓝海游泳中心")
        // Pausing and resuming reloads the agencies, which brings in the renamed row.
        main.pause().resume()          // back on the main screen, which loads its agencies again
        waitFor { text(work, R.id.tvCurrentAgency) == "蓝海游泳中心" }
        activity.findViewById<View>(R.id.navigation_work).performClick(); shadowOf(Looper.getMainLooper()).idle()
        work.view!!.findViewById<View>(R.id.llTop).performClick(); shadowOf(Looper.getMainLooper()).idle()
        // The switch popup lists the reloaded names, not the ones from the first load.
        assertEquals(listOf("蓝海游泳中心", "飞跃篮球训练营"), texts(rowsOf(work.switchPopup!!.contentView.findViewById(R.id.agencyRecycler))))
    }

    @Test
    fun loggingOutClearsTheUserChatAndPushAndOpensTheLoginPage() {
        loginCoach()
        val activity = startMain()
        val home = tab<HomePage>()
        // Waits for the chat login as well as the agency name, since logout is checked against
        // both.
        waitFor { text(home, R.id.tvCurrentAgency) == "蓝海游泳馆" && EMClient.getInstance().isLoggedInBefore }
        assertEquals("member_1", pushAlias())
        val settings = openPage(AccountSet::class.java)
        settings.findViewById<View>(R.id.rvgLoginOut).performClick(); shadowOf(Looper.getMainLooper()).idle()
        assertFalse(UserInfoUtil.getInstance().isLogin())
        assertEquals(0, UserInfoUtil.getInstance().coachId)
        assertFalse(EMClient.getInstance().isLoggedInBefore)
        // Logging out clears the push alias to an empty string.
        assertEquals("", pushAlias())
        assertTrue(settings.isFinishing)
        assertEquals("", text(home, R.id.tvCurrentAgency))
        // The main screen is asked to close and hand over to the login page.
        val again = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, again.component!!.className)
        main.newIntent(again); shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(LoginPage::class.java, startedPage(shadowOf(activity).nextStartedActivity))
    }

    @Test
    fun aChatLoginOnAnotherDeviceLogsOutWithItsDialog() {
        loginCoach()
        val activity = startMain()
        waitFor { EMClient.getInstance().isLoggedInBefore }
        // Simulates the chat server reporting a login on another device.
        EMClient.getInstance().loginOnAnotherDevice(); shadowOf(Looper.getMainLooper()).idle()
        assertFalse(UserInfoUtil.getInstance().isLogin())
        val dialog = activity.fragmentManager.findFragmentByTag("msgDialog") as DialogFragment
        assertEquals("您的账号在别处登录,请重新登录", dialog.dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        confirmMsgDialog(activity)
        val again = shadowOf(activity).nextStartedActivity
        // The intent asks the main screen to log out through its loginOut extra.
        assertTrue(again.getBooleanExtra("loginOut", false))
        main.newIntent(again); shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(LoginPage::class.java, startedPage(shadowOf(activity).nextStartedActivity))
    }

    @Test
    fun checkUpdateOffersANewerVersionAndDownloadsItsApk() {
        loginCoach()
        val settings = openPage(AccountSet::class.java)
        settings.findViewById<View>(R.id.customCheatUpdate).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog title names the newer version, 1.1.0.
        assertEquals("是否升级到1.1.0版本？", shadowOf(dialog).title.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val dir = Environment.getExternalStorageDirectory()
        // The APK is written to external storage in the background, so this waits until a
        // non-empty file appears.
        waitFor { dir.listFiles()?.any { it.name.endsWith("coach-1.1.0.apk") && it.length() > 0 } == true }
        assertEquals("placeholder apk 1.1.0", dir.listFiles()!!.first { it.name.endsWith("coach-1.1.0.apk") }.readText())
    }

    @Test
    fun anApkUrlAnsweringAnErrorIsAFailedDownloadNotAnInstall() {
        // Points every version row at a path that the server does not serve, while holding the
        // data object's lock.
        synchronized(server.data()) { server.data().rows("app_versions").forEach { it.addProperty("path", "/upload/gone/coach-1.1.0.apk") } }
        loginCoach()
        val settings = openPage(AccountSet::class.java)
        settings.findViewById<View>(R.id.customCheatUpdate).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().startsWith("下载失败") }
        // Drains every started activity; none of them is a VIEW intent, so no install was offered.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun checkUpdateWithTheSameVersionSaysThereIsNone() {
        // Removing the version row at index 1 leaves only the same-version row.
        server.data().table("app_versions").remove(1)
        loginCoach()
        val settings = openPage(AccountSet::class.java)
        settings.findViewById<View>(R.id.customCheatUpdate).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "没有新版本" }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null)
    }

    @Test
    fun clearCacheShowsTheSizeAndEmptiesItAfterConfirming() {
        // A 4096-byte file in the cache directory makes the reported size non-zero.
        val cached = File(app.cacheDir, "img/a.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        loginCoach()
        val settings = openPage(AccountSet::class.java)
        val label = settings.findViewById<View>(R.id.customClearCache)
        // The expected size comes from the same utility that the label uses.
        val size = DataCleanManager.getTotalCacheSize(app)
        assertTrue(size != "0K" && texts(label).contains(size))
        label.performClick(); shadowOf(Looper.getMainLooper()).idle()
        // Nothing is deleted until the dialog is confirmed.
        assertTrue(cached.exists())
        confirmMsgDialog(settings)
        assertFalse(cached.exists())
        assertTrue(texts(label).contains("0K"))
    }

    @Test
    fun thePushSwitchStoresTheChoiceAndSetsOrClearsTheAlias() {
        loginCoach()
        // Sets the alias as a logged-in device would have it, so that switching off has an alias
        // to clear.
        JPushInterface.setAlias(app, "member_1", null)
        val settings = openPage(AccountSet::class.java)
        val switch = settings.findViewById<View>(R.id.customPushSet).findViewById<CheckBox>(R.id.imgSwitch)
        assertTrue(switch.isChecked)
        // Switching off stores false and clears the alias; switching back on stores true and
        // restores member_1.
        switch.performClick()
        assertFalse(LocalDataUtil.getInstance().pushSet)
        assertEquals("", pushAlias())
        switch.performClick()
        assertTrue(LocalDataUtil.getInstance().pushSet)
        assertEquals("member_1", pushAlias())
    }
}
