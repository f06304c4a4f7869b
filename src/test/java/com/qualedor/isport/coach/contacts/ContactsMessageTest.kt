/*
 * Robolectric tests that drive the coach app's contacts, message, course-application and
 * rent-payment screens through their real views, against a local CoachServer whose tables the
 * tests seed and then check. Each test logs in first, opens a page inside a SecondActivity, waits
 * for the page's server replies, and then clicks rows, buttons and dialogs much as a user would.
 * The helpers lay views out at fixed sizes, because RecyclerViews and ViewPagers create children
 * only when measured and laid out. The main looper is run by hand with idle(), and waitFor polls
 * until replies have landed. Results are checked on screen, in started intents and toasts, and in
 * the server's rows.
 */
package com.qualedor.isport.coach.contacts

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.base.dialog.MsgDialog
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.UserInfoUtil
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonObject
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMTextMessageBody
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.constant.agencyId
import com.qualedor.isport.coach.constant.coachId
import com.qualedor.isport.coach.constant.courseApplyId
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.server.CoachServer
import com.qualedor.isport.coach.ui.contacts.ContactInfoPage
import com.qualedor.isport.coach.ui.contacts.ContactsPage
import com.qualedor.isport.coach.ui.contacts.NewContactPage
import com.qualedor.isport.coach.ui.course.CourseSellingDetail
import com.qualedor.isport.coach.ui.message.CourseApplyMsgDetail
import com.qualedor.isport.coach.ui.message.MessageMainPage
import com.qualedor.isport.coach.ui.message.OrderPayment
import com.qualedor.isport.coach.ui.mine.MyEvaluation
import com.qualedor.isport.coach.ui.agency.MyAgencyPage
import com.qualedor.isport.coach.ui.train.TrainRecordListDetail
import com.qualedor.isport.coach.wxapi.WXPayEntryActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.blankj.utilcode.util.ScreenUtils
import com.tencent.mm.opensdk.modelpay.PayResp
import com.weltator.lib.ui.huanxin.ui.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Contacts, messages, course-application messages and the rent payment, driven as the app drives them. */
class ContactsMessageTest : AppTest() {

    /**
     * Runs before every test, so each one starts logged in as an agency coach.
     */
    @Before
    fun coach() = loginToAgency()

    /**
     * Runs every task that is due on the main looper without moving the clock, so posted clicks,
     * fragment transactions and replies that have already arrived get handled.
     */
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()
    /**
     * The newest BaseFragment in the activity is taken as the page on top; dialogs and other
     * fragments are filtered out, and it throws if no BaseFragment is present.
     */
    private fun top(a: SecondActivity) = a.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().last()
    /**
     * Reads a table's rows straight from the test server's data, bypassing the app.
     */
    private fun table(name: String) = server.data().rows(name)

    /** The rows a RecyclerView shows, laid out on a phone-sized screen. */
    private fun rows(rv: RecyclerView): List<View> {
        // Exact specs force the RecyclerView to bind children for a 1080 by 4000 pixel area, so
        // only rows that fit within that height are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Compares whole strings from texts(), so a row matches only if one of its texts is exactly
     * equal to the given text.
     */
    private fun shows(rv: RecyclerView, text: String) = rows(rv).any { texts(it).contains(text) }

    /**
     * Throws NoSuchElementException when no laid-out row carries the text.
     */
    private fun row(rv: RecyclerView, text: String) = rows(rv).first { texts(it).contains(text) }

    /** The MsgDialog on screen: its message, then its confirm button is clicked. */
    private fun confirmDialog(a: SecondActivity): String {
        // The dialog is added by a fragment transaction, so the looper must run before the tag
        // lookup works; the cast throws if no dialog is there.
        idle()
        val dialog = a.fragmentManager.findFragmentByTag("msgDialog") as MsgDialog
        val root = dialog.dialog.window!!.decorView
        // The message is read before the click, since confirming may close the dialog.
        val message = root.findViewById<TextView>(R.id.tv_message).text.toString()
        root.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        return message
    }

    private fun contactsPage(): Pair<SecondActivity, ContactsPage> {
        // Coach id 11 matches the bargainer_id the tests give their seeded address-book rows, so
        // rows added this way belong to this coach's list.
        val a = openLaidOut(ContactsPage::class.java, Bundle().apply { putInt(agencyId, 1); putInt(coachId, 11) })
        val page = top(a) as ContactsPage
        // the first reply can beat the pages' creation here (see openLaidOut): pull both lists as a user would
        lists(page).forEach { (it.parent as SmartRefreshLayout).autoRefresh() }
        // Both lists count as loaded once the students list shows its first course group and the
        // teachers list shows its agency.
        waitFor { lists(page).let { (s, t) -> shows(s, "少儿游泳启蒙班") && shows(t, "蓝海游泳馆") } }
        return a to page
    }

    /**
     * Opens [frag] like openPage and lays the screen out at once, as a device's first frame does before the
     * page's first reply (Robolectric draws no frames on its own, and a ViewPager makes its pages only when laid out).
     */
    private fun openLaidOut(frag: Class<out Fragment>, bundle: Bundle = Bundle()): SecondActivity {
        // SecondActivity is given the fragment class and its arguments under the "frag" and
        // "bundle" extras, and setup() takes it through create, start and resume.
        val a = Robolectric.buildActivity(SecondActivity::class.java, Intent(app, SecondActivity::class.java).putExtra("frag", frag).putExtra("bundle", bundle)).setup().get()
        // 1080 by 1920 stands in for a phone screen; this first layout is what makes the ViewPager
        // create its child pages.
        a.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        idle()
        return a
    }

    /**
     * Maps every child fragment to its RecyclerView, in the fragment manager's order; callers take
     * index 0 as the students list and index 1 as the teachers list, and any child without a view
     * fails here.
     */
    private fun lists(page: ContactsPage) = page.childFragmentManager.fragments.map { it.view!!.findViewById<RecyclerView>(R.id.recycler) }

    @Test
    fun contactsListStudentsByCourseAndTeachersRefreshDialAndOpenAStudent() {
        val (a, page) = contactsPage()
        val (students, teachers) = lists(page)
        // With every group closed, the first two rows are the two course headers.
        assertEquals(listOf("少儿游泳启蒙班", "自由泳提高班"), rows(students).flatMap { texts(it) }.take(2))
        row(students, "少儿游泳启蒙班").performClick(); idle()
        // Opening a group inserts its students right after the header, each followed by its kind
        // label, ahead of the next course header.
        assertEquals(listOf("少儿游泳启蒙班", "王乐乐", "线上学员", "赵小雨", "线下学员", "自由泳提高班"), rows(students).flatMap { texts(it) }.take(6))

        row(teachers, "蓝海游泳馆").performClick(); idle()
        assertTrue(rows(teachers).flatMap { texts(it) }.containsAll(listOf("陈经理", "020-38881234", "张伟", "13800138001")))
        row(teachers, "陈经理").performClick()
        // A teacher row dials: the started intent carries a tel: URI built from that teacher's
        // number.
        assertEquals("tel:020-38881234", shadowOf(app).nextStartedActivity.data.toString())

        // pull to refresh brings what the server has now
        server.data().table("addressbook").add(JsonObject().apply {
            // Course 101 is the first course group, the same id a new contact gets when that
            // course is picked, so this row lands under the group opened below.
            addProperty("addressbook_id", "899"); addProperty("bargainer_id", "11"); addProperty("course_id", "101")
            addProperty("baby_name", "孙小北"); addProperty("dad_mobile", "13711112222"); addProperty("mom_mobile", "")
        })
        (students.parent as SmartRefreshLayout).autoRefresh()
        // Student names disappear once the refreshed list arrives, because it starts with all
        // groups closed; that is the sign the reload has happened.
        waitFor { !shows(students, "王乐乐") }          // the new list comes with its groups closed
        row(students, "少儿游泳启蒙班").performClick(); idle()
        assertTrue(rows(students).flatMap { texts(it) }.containsAll(listOf("赵小雨", "孙小北")))
        row(students, "赵小雨").performClick(); idle()
        val info = top(a) as ContactInfoPage
        // Clicking a student opens ContactInfoPage on top of the contacts page, filled with that
        // row's name and course.
        assertEquals("赵小雨", info.view!!.findViewById<EditText>(R.id.etContactName).text.toString())
        assertEquals("少儿游泳启蒙班", info.view!!.findViewById<TextView>(R.id.tvCourseName).text.toString())
        info.view!!.findViewById<View>(R.id.etDadMobile).performClick()
        // Outside edit mode, tapping a number field dials it rather than editing it.
        assertEquals("tel:13700137001", shadowOf(app).nextStartedActivity.data.toString())
    }

    @Test
    fun editAContactAndCreateOneTheListShowsBoth() {
        val (a, page) = contactsPage()
        val students = lists(page)[0]
        row(students, "少儿游泳启蒙班").performClick(); idle()
        row(students, "赵小雨").performClick(); idle()
        val info = top(a) as ContactInfoPage
        info.getRightViewAtPos(0)!!.performClick()          // 编辑
        info.view!!.findViewById<EditText>(R.id.etContactName).setText("赵小雨点")
        info.view!!.findViewById<EditText>(R.id.etMomMobile).setText("13700137009")
        info.view!!.findViewById<View>(R.id.btnSaveInfo).performClick()
        waitFor { a.fragmentManager.findFragmentByTag("msgDialog") != null }
        assertEquals("修改成功", confirmDialog(a))
        // Row 801 is the contact just edited; the server row shows the new mother's number was
        // saved.
        assertEquals("13700137009", table("addressbook").first { it["addressbook_id"].asString == "801" }["mom_mobile"].asString)
        // Saving returns to the contacts page, which reloads with its groups closed.
        waitFor { top(a) is ContactsPage && !shows(students, "王乐乐") }     // reloaded, groups closed
        row(students, "少儿游泳启蒙班").performClick(); idle()
        assertTrue(rows(students).any { texts(it).contains("赵小雨点") })

        page.getRightViewAtPos(0)!!.performClick(); idle()    // new contact
        val create = top(a) as NewContactPage
        val v = create.view!!
        v.findViewById<View>(R.id.tvCourseName).performClick()
        // The course picker is attached to the window, not to the page, so the whole decor view is
        // searched for its NumberPicker.
        waitFor { a.window.decorView.let { d -> allViews(d).any { it is NumberPicker } } }
        assertEquals(listOf("少儿游泳启蒙班", "自由泳提高班"), allViews(a.window.decorView).filterIsInstance<NumberPicker>().first().displayedValues.toList().take(2))
        // Confirming with the picker's "完成" text keeps the value currently selected, which is the
        // first course.
        allViews(a.window.decorView).filterIsInstance<TextView>().first { it.text == "完成" }.performClick()
        assertEquals("少儿游泳启蒙班", v.findViewById<TextView>(R.id.tvCourseName).text.toString())
        v.findViewById<EditText>(R.id.etContactName).setText("周一一")
        // Seven digits is not a valid mobile number, so saving stops with an error dialog and
        // sends nothing.
        v.findViewById<EditText>(R.id.etDadMobile).setText("1380013")
        v.findViewById<View>(R.id.btnSaveInfo).performClick()
        assertEquals("请输入正确的手机号码", confirmDialog(a))
        // The table still holds only its two seeded rows, which shows the rejected save never
        // reached the server.
        assertEquals(2, table("addressbook").size)
        v.findViewById<EditText>(R.id.etDadMobile).setText("13800138888")
        v.findViewById<View>(R.id.btnSaveInfo).performClick()
        // The earlier dialog may still be found by its tag, so this waits until the tag names a
        // dialog that is actually added.
        waitFor { a.fragmentManager.findFragmentByTag("msgDialog")?.isAdded == true }
        assertEquals("添加成功", confirmDialog(a))
        val added = table("addressbook").last()
        // With only the father's number entered, the saved row carries the same number as the
        // mother's number too.
        assertEquals(listOf("101", "周一一", "13800138888", "13800138888"), listOf("course_id", "baby_name", "dad_mobile", "mom_mobile").map { added[it].asString })
        waitFor { top(a) is ContactsPage && !shows(students, "王乐乐") }
        row(students, "少儿游泳启蒙班").performClick(); idle()
        assertTrue(rows(students).any { texts(it).contains("周一一") })
    }

    @Test
    fun editingAContactWithOneNumberShowsTheEmptyFieldAndATapOnANumberDialsNothing() {
        // A contact with an empty mother's number, used to check how a missing number is shown and
        // edited.
        server.data().table("addressbook").add(JsonObject().apply {
            addProperty("addressbook_id", "899"); addProperty("bargainer_id", "11"); addProperty("course_id", "101")
            addProperty("baby_name", "孙小北"); addProperty("dad_mobile", "13711112222"); addProperty("mom_mobile", "")
        })
        val (a, page) = contactsPage()
        val students = lists(page)[0]
        row(students, "少儿游泳启蒙班").performClick(); idle()
        row(students, "孙小北").performClick(); idle()
        val info = top(a) as ContactInfoPage
        val mom = info.view!!.findViewById<EditText>(R.id.etMomMobile)
        assertFalse(mom.isShown)          // no number to show or dial
        info.getRightViewAtPos(0)!!.performClick()          // 编辑
        assertTrue(mom.isShown)
        // In edit mode the same click only focuses the field, so no dial intent is started.
        info.view!!.findViewById<View>(R.id.etDadMobile).performClick()          // placing the cursor
        assertNull(shadowOf(app).nextStartedActivity)
        mom.setText("13711113333")
        info.view!!.findViewById<View>(R.id.btnSaveInfo).performClick()
        waitFor { a.fragmentManager.findFragmentByTag("msgDialog") != null }
        assertEquals("修改成功", confirmDialog(a))
        assertEquals("13711113333", table("addressbook").first { it["addressbook_id"].asString == "899" }["mom_mobile"].asString)
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    private fun tap(v: View) {
        // DOWN and UP share one down time and land 20 ms apart at point (1, 1) of the view, so the
        // view receives the gesture as a click.
        val t = android.os.SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    @Test
    fun theCourseChoiceOpensOnceTheCourseListLoadsAfterAFailure() {
        // The port is kept so the server can be restarted at the same address the app already
        // uses.
        val port = server.port()
        server.stop()
        val a = openLaidOut(NewContactPage::class.java)
        val course = top(a).view!!.findViewById<View>(R.id.tvCourseName)
        // With the server stopped, fetching the course list fails and a dialog says so.
        tap(course)
        waitFor { a.fragmentManager.findFragmentByTag("msgDialog")?.isAdded == true }
        assertEquals("获取课程信息失败\n请稍后重试", confirmDialog(a))
        server = CoachServer.start(port)
        // A real tap rather than performClick shows the field is still clickable after the
        // failure, and this time the picker opens.
        tap(course)
        waitFor { allViews(a.window.decorView).any { it is NumberPicker } }
    }

    /**
     * Depth-first and pre-order: each view comes before its descendants, and the root is included.
     */
    private fun allViews(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    /** The message dot of tab [i] (title and dot sit side by side in the tab). */
    private fun dotShown(tabs: SlidingTabLayout, i: Int): Boolean {
        val row = tabs.getChildAt(0) as LinearLayout
        // Tab strip, then tab i's FrameLayout, then its inner LinearLayout, whose second child is
        // the dot; only the dot's own visibility is checked, not its parents'.
        return ((row.getChildAt(i) as FrameLayout).getChildAt(0) as LinearLayout).getChildAt(1).visibility == View.VISIBLE
    }

    @Test
    fun messagesShowUnreadDotsAndOpeningOneMarksItReadAndRoutesByCategory() {
        server.data().table("messages").add(JsonObject().apply {
            // Message 399 belongs to member 1, and its empty read_member_id marks it unread.
            addProperty("msg_id", "399"); addProperty("member_id", 1); addProperty("news_type", 4); addProperty("msg_title", "您已成为蓝海游泳馆的教练")
            addProperty("msg_add_date", "2024-03-07 08:00:00"); addProperty("read_member_id", "")
            // The apply_bargainer category, together with target and bargainer ids, decides which
            // page opening this message leads to.
            add("msg_extend", JsonObject().apply { addProperty("category", "apply_bargainer"); addProperty("target_id", "1"); addProperty("bargainer_id", "11") })
        })
        val a = openLaidOut(MessageMainPage::class.java)
        val main = top(a) as MessageMainPage
        val tabs = main.view!!.findViewById<SlidingTabLayout>(R.id.tabLayout)
        val pages = main.childFragmentManager.fragments
        val agency = pages[0].view!!.findViewById<RecyclerView>(R.id.recycler)
        // Waits for three agency rows and both tab dots, so the message list and the unread state
        // have both arrived.
        waitFor { rows(agency).size == 3 && dotShown(tabs, 0) && dotShown(tabs, 1) }
        assertEquals(listOf("机构消息", "系统消息"), texts(tabs))
        // Each tab is a fifth of the screen width, within one pixel; on a 1080-pixel screen that
        // is 216.
        assertEquals(ScreenUtils.getScreenWidth() / 5f, (tabs.getChildAt(0) as ViewGroup).getChildAt(0).layoutParams.width.toFloat(), 1f)
        assertEquals(listOf("新的训练任务待查看", "家长王芳评价了您的课程", "您的开班申请《自由泳提高班》已通过审核"),
                rows(agency).map { it.findViewById<TextView>(R.id.tv_msg_title).text.toString() })

        // Counts member 1's unread messages on the server; each one opened below lowers it by one,
        // from 4 down to 1.
        fun unread() = server.data().rows("messages", "member_id", 1).count { it["read_member_id"].asString.isEmpty() }

        row(agency, "您的开班申请《自由泳提高班》已通过审核").performClick()
        waitFor { top(a) is CourseApplyMsgDetail && unread() == 4 }
        // The course-apply page receives the application id carried in the message, here 401.
        assertEquals("401", top(a).arguments!!.getString(courseApplyId))
        a.onBackPressed(); idle()
        // After returning, the opened row no longer shows its unread mark.
        assertFalse(row(agency, "您的开班申请《自由泳提高班》已通过审核").findViewById<View>(R.id.iv_unread_sign).isShown)

        row(agency, "新的训练任务待查看").performClick()
        waitFor { unread() == 3 && !dotShown(tabs, 0) }
        // Depending on which context started the activity, the intent is recorded on the
        // application or on the activity, so both are checked.
        val task = shadowOf(app).nextStartedActivity ?: shadowOf(a).nextStartedActivity
        assertEquals(TrainRecordListDetail::class.java.name, task.component!!.className)
        assertEquals("621", task.getStringExtra(ID))   // the submission the message tells of

        row(agency, "家长王芳评价了您的课程").performClick()
        waitFor { top(a) is MyEvaluation }
        assertEquals("11", top(a).arguments!!.getString("ID"))
        a.onBackPressed(); idle()

        // Switching to the second tab makes its page load, and its list is read from the second
        // child fragment.
        tabs.setCurrentTab(1); idle()
        val system = pages[1].view!!.findViewById<RecyclerView>(R.id.recycler)
        waitFor { rows(system).size == 3 }
        row(system, "家长购买了《少儿游泳启蒙班》").performClick()
        waitFor { top(a) is CourseSellingDetail && unread() == 2 }
        a.onBackPressed(); idle()
        row(system, "您已成为蓝海游泳馆的教练").performClick()
        waitFor { top(a) is MyAgencyPage && unread() == 1 }
        a.onBackPressed(); idle()
        // One unread message remains, so the system tab keeps its dot.
        assertTrue(dotShown(tabs, 1))          // the maintenance notice is still unread
    }

    private fun applyPage(): Pair<SecondActivity, CourseApplyMsgDetail> {
        val a = openPage(CourseApplyMsgDetail::class.java, Bundle().apply { putString(courseApplyId, "401") })
        val page = top(a) as CourseApplyMsgDetail
        // The bottom bar becomes visible only once the application's details have been shown.
        waitFor { page.view!!.findViewById<View>(R.id.rl_bottom).visibility == View.VISIBLE }
        return a to page
    }

    /**
     * Returns null once the application row has been deleted.
     */
    private fun apply(id: String) = table("course_applies").firstOrNull { it["apply_id"].asString == id }

    @Test
    fun courseApplicationShowsItsPlanPaysRentThroughWeChatAndAlipayAndStaysUnpaid() {
        val (a, page) = applyPage()
        val v = page.view!!
        assertTrue(texts(v).containsAll(listOf("审核通过", "自由泳提高班", "¥120.00", "具体课时安排:", "取消申请", "支付租金")))
        val plan = v.findViewById<RecyclerView>(R.id.recyclerView)
        // Each plan row shows a lesson heading, the course and lesson number, the pool area and
        // the date.
        assertEquals(listOf("第一节：", "自由泳提高班 第1课时", "B区标准池", "2024-03-09"), rows(plan).flatMap { texts(it) })

        v.findViewById<View>(R.id.btnPayRent).performClick()
        waitFor { top(a) is OrderPayment }
        val pay = top(a).view!!
        // Opening the payment page makes the server create a pay_sn for the application.
        val paySn = apply("401")!!["pay_sn"].asString
        assertTrue(paySn.isNotEmpty())
        assertEquals("120.00", pay.findViewById<TextView>(R.id.tvOrderPrice).text.toString())

        pay.findViewById<View>(R.id.radio_wechat).performClick()
        pay.findViewById<View>(R.id.tvPay).performClick()
        val noWeChat = app.getString(com.base.R.string.wechat_client_error)
        // The chosen payment method reaches the server before the client reports that WeChat is
        // unavailable.
        waitFor { apply("401")!!.has("payment_code") && ShadowToast.getTextOfLatestToast() == noWeChat }
        assertEquals("wxpay", apply("401")!!["payment_code"].asString)

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))   // Alipay refuses a second order within 3 s
        pay.findViewById<View>(R.id.radio_alipay).performClick()
        pay.findViewById<View>(R.id.tvPay).performClick()
        // The Alipay attempt is done once the server records alipay and the toast has changed from
        // the WeChat error.
        waitFor(90000) { apply("401")!!["payment_code"].asString == "alipay" && ShadowToast.getTextOfLatestToast() != noWeChat }
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())      // Alipay's memo, e.g. 系统繁忙，请稍后再试
        // Neither attempt pays anything, so pay_state stays 0.
        assertEquals(0, apply("401")!!["pay_state"].asInt)
        assertTrue(top(a) is OrderPayment)
    }

    @Test
    fun weChatsPayResultReachesThePaymentPage() {
        val (a, page) = applyPage()
        page.view!!.findViewById<View>(R.id.btnPayRent).performClick()
        waitFor { top(a) is OrderPayment }
        top(a).view!!.findViewById<View>(R.id.radio_wechat).performClick()
        top(a).view!!.findViewById<View>(R.id.tvPay).performClick()
        // The first pay attempt ends with a toast, which is the first toast of this test.
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        // Builds the intent WXPayEntryActivity receives when WeChat reports a payment result; the
        // PayResp error code travels in the extras.
        fun fromWeChat(code: Int) = Intent(app, WXPayEntryActivity::class.java).apply {
            val extras = Bundle()
            PayResp().apply { errCode = code }.toBundle(extras)
            putExtras(extras)
            // These extras mirror a reply delivered by the WeChat app to the SDK.
            putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            putExtra("_mmessage_content", "weixin://sendresp")
            putExtra("_mmessage_sdkVersion", 638058496)
            putExtra("_mmessage_appPackage", "com.tencent.mm")
            putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("weixin://sendresp", 638058496, "com.tencent.mm"))
        }
        // Error code -2 is WeChat's code for a payment the user cancelled.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat(-2)).setup().get()
        idle()
        // The entry activity finishes once it has handled the result, leaving the payment page
        // where it was.
        assertTrue(entry.isFinishing)
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        assertTrue(top(a) is OrderPayment)

        // a later success (WeChat's word; the server learns it from WeChat, not from the app) closes the payment page
        top(a).view!!.findViewById<View>(R.id.tvPay).performClick()
        // Three toasts so far: the first WeChat error, the cancel message, then the error from
        // this second attempt.
        waitFor { ShadowToast.shownToastCount() == 3 }
        Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat(0)).setup()
        // A success code makes the payment page close, returning to the application detail.
        waitFor { top(a) is CourseApplyMsgDetail }
    }

    @Test
    fun cancellingAnApplicationAsksFirstAndDeletesIt() {
        val (a, page) = applyPage()
        page.view!!.findViewById<View>(R.id.btnCancel).performClick()
        idle()
        val ask = a.fragmentManager.findFragmentByTag("msgDialog") as MsgDialog
        // Choosing cancel in the confirmation leaves the application on the server.
        ask.dialog.window!!.decorView.findViewById<View>(R.id.btn_cancel).performClick(); idle()
        assertTrue(apply("401") != null)
        page.view!!.findViewById<View>(R.id.btnCancel).performClick()
        // Confirming the second time both returns the question's text and triggers the delete.
        assertTrue(confirmDialog(a).startsWith("取消开课申请将删除此条开课信息"))
        // After the delete the app shows a second dialog, so this waits for the row to be gone and
        // that dialog to be added.
        waitFor { apply("401") == null && a.fragmentManager.findFragmentByTag("msgDialog")?.isAdded == true }
        assertEquals("已取消开课申请", confirmDialog(a))
        // Confirming the result closes the whole activity.
        assertTrue(a.isFinishing)
    }

    @Test
    fun aPaidApplicationShowsPaidAndCannotBeCancelledOrPaidAgain() {
        // Application 402 is seeded as already paid.
        val a = openPage(CourseApplyMsgDetail::class.java, Bundle().apply { putString(courseApplyId, "402") })
        val v = top(a).view!!
        waitFor { v.findViewById<View>(R.id.rl_bottom).visibility == View.VISIBLE }
        val payRent = v.findViewById<TextView>(R.id.btnPayRent)
        assertEquals("已支付", payRent.text.toString())
        assertFalse(payRent.isEnabled)
        assertFalse(v.findViewById<View>(R.id.btnCancel).isShown)
        // Calling the API directly: blockingFirst throws the server's error, and its message ends
        // with the paid notice.
        assertTrue(runCatching { Retrofits.request().generateRentPay("402").blockingFirst() }.exceptionOrNull()!!.message!!.endsWith("租金已支付"))
    }

    @Test
    fun chatWithAnOnlineStudentFromTheContactPage() {
        // Chat credentials are set before the page opens, since sending a message logs in to the
        // chat service with them.
        UserInfoUtil.getInstance().chatUserId = "coach_1"
        UserInfoUtil.getInstance().chatUserPwd = "hxc1001"
        val (a, page) = contactsPage()
        val students = lists(page)[0]
        row(students, "少儿游泳启蒙班").performClick(); idle()
        row(students, "王乐乐").performClick(); idle()
        val info = top(a) as ContactInfoPage
        val send = info.view!!.findViewById<View>(R.id.btnSendMsg)
        assertTrue(send.isShown)
        // No right-hand action is offered, so an online student's details cannot be opened for
        // editing.
        assertFalse(info.hasRightView())          // an online student's details are not edited here
        send.performClick()
        // The chat screen is started only after login, so this waits for the login before reading
        // the started intent.
        waitFor { EMClient.getInstance().isLoggedInBefore }
        val chat = shadowOf(a).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat partner is the student's chat id, member_3.
        assertEquals("member_3", chat.getStringExtra("userId"))
        // The chat screen is built from the very intent the app started.
        val screen = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get()
        screen.findViewById<EditText>(com.weltator.lib.R.id.etMessage).setText("乐乐明天记得带泳镜")
        screen.findViewById<View>(com.weltator.lib.R.id.btnSend).performClick(); idle()
        // The sent text is the last message of the local conversation with member_3.
        val sent = EMClient.getInstance().chatManager().getConversation("member_3").allMessages
        assertEquals("乐乐明天记得带泳镜", (sent.last().body as EMTextMessageBody).message)
    }
}
