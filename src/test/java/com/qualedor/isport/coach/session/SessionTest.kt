/*
 * Robolectric tests for a class session's detail page, opened with the ID, COURSE_VANISH,
 * EXTEND_ID and STATE arguments Home passes, and for the pages it leads to. These are the coach's
 * sign-in, leave and class change, student reviews and the approval of students' leaves. Each test
 * acts on the topmost visible page and answers the "msgDialog" message dialog or the picker laid
 * over the window. Checks that depend on a server reply are wrapped in waitFor, and the rows the
 * server stores are read while holding the lock of server.data().
 */
package com.qualedor.isport.coach.session

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.base.page.SecondActivity
import com.google.gson.JsonObject
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.COURSE_VANISH
import com.qualedor.isport.coach.constant.EXTEND_ID
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.constant.STATE
import com.qualedor.isport.coach.ui.course.CourseStudentReview
import com.qualedor.isport.coach.ui.train.CourseDetailNew
import com.qualedor.isport.coach.ui.train.TaskPublishPage
import com.qualedor.isport.coach.ui.train.TeacherApproval
import com.qualedor.isport.coach.ui.train.TeacherApprovalDetail
import com.qualedor.isport.coach.ui.train.TeacherAskForLeave
import com.qualedor.isport.coach.ui.train.TeacherClassChange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A class session's detail (opened as Home opens it), the coach's leave and class change, and students' leaves. */
class SessionTest : AppTest() {
    /**
     * Runs loginToAgency before every test.
     */
    @Before
    fun logIn() = loginToAgency()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The last visible fragment is the page on top; pages hidden under it are skipped.
     */
    private fun top(activity: SecondActivity): Fragment = activity.supportFragmentManager.fragments.last { it.isVisible }

    /**
     * Opens session "1003" by default in state "未上课", with empty vanish and extend ids, and
     * returns only once the course name has loaded.
     */
    private fun detail(id: String = "1003", state: String = "未上课"): Pair<SecondActivity, CourseDetailNew> {
        val activity = openPage(CourseDetailNew::class.java, Bundle().apply {
            putString(ID, id); putString(COURSE_VANISH, ""); putString(EXTEND_ID, ""); putString(STATE, state)
        })
        val page = top(activity) as CourseDetailNew
        waitFor { text(page.view!!, R.id.tvCourseName) == "少儿游泳启蒙班" }
        return activity to page
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Only the row views the RecyclerView has created are returned, in display order.
     */
    private fun rows(page: Fragment, id: Int): List<View> = page.view!!.findViewById<RecyclerView>(id).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun operations(page: Fragment) = rows(page, R.id.rvOperation).map { text(it, R.id.tvLabel) }

    /**
     * Reads under the same lock as the writes in the tests, so a row is not read halfway through a
     * change.
     */
    private fun row(table: String, field: String, value: Any): JsonObject? = synchronized(server.data()) { server.data().row(table, field, value) }

    private fun rowsOf(table: String) = synchronized(server.data()) { server.data().rows(table) }

    /** Taps the confirm button of the message dialog shown over [activity]. */
    private fun confirm(activity: Activity) {
        idle()
        val dialog = activity.fragmentManager.findFragmentByTag("msgDialog") as DialogFragment
        dialog.dialog.findViewById<View>(com.base.R.id.btn_confirm).performClick()
        idle()
    }

    /**
     * Null when no message dialog is present or it has no message view.
     */
    private fun message(activity: Activity) = (activity.fragmentManager.findFragmentByTag("msgDialog") as DialogFragment?)
            ?.dialog?.findViewById<TextView>(com.base.R.id.tv_message)?.text?.toString()

    /** The view showing [label] on the activity's window (pickers lie over the decor view). */
    private fun shown(activity: Activity, label: String): View? {
        // Depth-first from the decor view, matching only shown TextViews, so hidden views with the
        // same label are passed over.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == label && v.isShown -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        return find(activity.window.decorView)
    }

    private fun submitPicker(activity: Activity) {
        idle()
        (shown(activity, "确定") ?: shown(activity, "完成"))!!.performClick()
        idle()
    }

    private fun toastTexts(): List<String> {
        fun all(v: View?): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
            else -> emptyList()
        }
        // The latest toast's view is read once per shown toast, and its plain text is added, so
        // both a custom toast view and a text toast show up in the list.
        return ShadowToast.shownToastCount().let { (0 until it).flatMap { i -> all(ShadowToast.getLatestToast()?.view) } } +
                listOfNotNull(ShadowToast.getTextOfLatestToast())
    }

    /**
     * The detail page lists the operations 签到, 请假 and 调课. Signing in a student asks for
     * confirmation and stores signin_state 2, and the second and third operations open the leave
     * and class change pages. The first operation signs in the coach. A student review saves and
     * marks the row, and the task button opens publishing for that student.
     */
    @Test
    fun detailSignsInAStudentOnConfirmAndTheTeacherAndOpensItsEntries() {
        val (activity, page) = detail()
        assertEquals(listOf("签到", "请假", "调课"), operations(page))
        rows(page, R.id.rvStudent)[0].findViewById<View>(R.id.tvSignIn).performClick(); idle()
        // The confirmation prompt comes before anything is sent.
        assertEquals("是否对学员 进行签到操作", message(activity))
        confirm(activity)
        waitFor { text(page.view!!, R.id.tvSignInNum) == "1" }
        assertEquals("已签到", text(rows(page, R.id.rvStudent)[0], R.id.tvSignIn))
        // Record 7005 now holds signin_state 2.
        assertEquals(2, row("class_records", "classrecord_id", 7005)!!.get("signin_state").asInt)

        rows(page, R.id.rvOperation)[1].performClick(); idle()
        assertTrue(top(activity) is TeacherAskForLeave)
        activity.onBackPressed(); idle()
        rows(page, R.id.rvOperation)[2].performClick(); idle()
        assertTrue(top(activity) is TeacherClassChange)
        activity.onBackPressed(); idle()

        // The coach's own sign-in needs no confirmation; the label turns to 已签到 and curriculum
        // 1003 stores teacher_signin "1".
        rows(page, R.id.rvOperation)[0].performClick()
        waitFor { operations(page) == listOf("已签到", "请假", "调课") }
        assertEquals("1", row("curriculums", "curriculum_id", 1003)!!.get("teacher_signin").asString)

        rows(page, R.id.rvStudent)[1].findViewById<View>(R.id.tvEvaluate).performClick(); idle()
        val review = top(activity) as CourseStudentReview
        review.view!!.findViewById<EditText>(R.id.etEvaluation).setText("很认真")
        review.view!!.findViewById<View>(R.id.btnSendReview).performClick()
        waitFor { message(activity) == "点评成功" }
        confirm(activity)
        // Confirming the review's success dialog returns to the detail page.
        waitFor { top(activity) is CourseDetailNew }
        assertEquals("已评价", text(rows(page, R.id.rvStudent)[1], R.id.tvEvaluate))

        rows(page, R.id.rvStudent)[1].findViewById<View>(R.id.tvSendTask).performClick(); idle()
        // The task page gets the student's id "502" as its ID argument.
        assertEquals("502", (top(activity) as TaskPublishPage).arguments!!.getString(ID))
    }

    /**
     * The approval page lists the two waiting leaves of the selected course. Each leave is opened,
     * adopted or refused, and the list reloads without it while the server stores state "2" or
     * "3".
     */
    @Test
    fun approvalsListTheCoursesWaitingLeavesAndAnAuditStoresItsStateAndReloads() {
        val activity = openPage(TeacherApproval::class.java)
        val page = top(activity) as TeacherApproval
        waitFor { rows(page, R.id.rvCustom).size == 2 }
        assertEquals("少儿游泳启蒙班", text(page.view!!, R.id.tvSelectCourse))
        assertEquals(listOf("王乐乐", "赵小雨"), rows(page, R.id.rvCustom).map { text(it, R.id.tvApprovalName) })
        for ((button, state) in listOf(R.id.tvAdopt to "2", R.id.tvRefuse to "3")) {
            // Read on each pass: after the first audit the other leave has moved to index 0.
            val leave = page.list[0]
            rows(page, R.id.rvCustom)[0].performClick(); idle()
            val detail = top(activity) as TeacherApprovalDetail
            waitFor { text(detail.view!!, R.id.tvName) == "宝宝姓名: ${leave.babyName}" }
            detail.view!!.findViewById<View>(button).performClick()
            // The detail pops back to the list, and the reload drops the audited leave.
            waitFor { top(activity) is TeacherApproval && page.list.none { it.leaveId == leave.leaveId } }
            assertEquals(state, row("student_leaves", "leave_id", leave.leaveId)!!.get("approve_state").asString)
        }
        assertTrue(page.list.isEmpty())
    }

    /**
     * An empty reason is refused with a toast and stores nothing; a given reason is stored with
     * state "1". The detail's leave label turns to 请假审批中, and a freshly opened detail reads that
     * state from the server.
     */
    @Test
    fun askForLeaveStoresTheReasonAndTheDetailShowsItWaiting() {
        val (activity, page) = detail()
        rows(page, R.id.rvOperation)[1].performClick(); idle()
        val leave = top(activity) as TeacherAskForLeave
        assertEquals("教练名称: 张伟", text(leave.view!!, R.id.tvName))
        assertEquals("请假课程: 少儿游泳启蒙班", text(leave.view!!, R.id.tvClassName))

        leave.view!!.findViewById<View>(R.id.tvPost).performClick(); idle()
        assertTrue(toastTexts().contains("理由不能为空"))
        assertTrue(rowsOf("bargainer_leaves").isEmpty())

        leave.view!!.findViewById<EditText>(R.id.edtContent).setText("外出比赛")
        leave.view!!.findViewById<View>(R.id.tvPost).performClick()
        waitFor { top(activity) is CourseDetailNew }
        val stored = rowsOf("bargainer_leaves").single()
        assertEquals("外出比赛", stored.get("apply_reason").asString)
        assertEquals("1", stored.get("state").asString)
        assertEquals("请假审批中", operations(page)[1])

        // opened again, the detail reads the waiting leave from the server
        val (_, again) = detail()
        assertEquals(listOf("签到", "请假审批中", "调课"), operations(again))
    }

    /**
     * The class change page shows the session's classroom from the server. With a date, begin time
     * and the text "20" set and a room picked, posting stores one change for classroom 1 with
     * state "1" and an end after its start, and the detail shows 调课审批中.
     */
    @Test
    fun classChangeTakesARoomFromTheServerAndIsShownWaiting() {
        val (activity, page) = detail()
        rows(page, R.id.rvOperation)[2].performClick(); idle()
        val change = top(activity) as TeacherClassChange
        val v = change.view!!
        assertEquals("A区浅水池", text(v, R.id.tvClassRoom))

        // Each picker is submitted with its initial selection.
        v.findViewById<View>(R.id.llClassDate).performClick(); submitPicker(activity)
        v.findViewById<View>(R.id.llBeginTime).performClick(); submitPicker(activity)
        v.findViewById<EditText>(R.id.edtContent).setText("20")
        // Typing into edtContent fills the end time.
        assertTrue(text(v, R.id.tvEndTime).isNotEmpty())
        v.findViewById<View>(R.id.llClassRoom).performClick()
        // The room picker appears only after the room list arrives, so its submit is awaited.
        waitFor { shown(activity, "确定") != null || shown(activity, "完成") != null }
        submitPicker(activity)
        assertEquals("A区浅水池", text(v, R.id.tvAfterClassRoom))

        v.findViewById<View>(R.id.tvPost).performClick()
        waitFor { top(activity) is CourseDetailNew }
        val stored = rowsOf("class_changes").single()
        assertEquals("1", stored.get("classroom_id").asString)
        assertEquals("1", stored.get("state").asString)
        assertTrue(stored.get("period_end").asLong > stored.get("period_start").asLong)
        assertEquals("调课审批中", operations(page)[2])
    }

    /**
     * A student whose record already holds signin_state 3 shows 请假; tapping sign-in only shows
     * 已经请假, and neither the count nor the stored state changes.
     */
    @Test
    fun aStudentOnLeaveIsNotSignedInAndTheCountStays() {
        // The seeded record is changed under the data lock before the page loads it.
        synchronized(server.data()) { server.data().row("class_records", "classrecord_id", 7005).addProperty("signin_state", 3) }
        val (activity, page) = detail()
        assertEquals("请假", text(rows(page, R.id.rvStudent)[0], R.id.tvSignIn))
        rows(page, R.id.rvStudent)[0].findViewById<View>(R.id.tvSignIn).performClick(); idle()
        idle()
        val dialog = activity.fragmentManager.findFragmentByTag("msgDialog") as DialogFragment
        assertEquals("已经请假", dialog.dialog.findViewById<TextView>(com.base.R.id.tv_message).text.toString())
        confirm(activity)
        assertEquals("0", text(page.view!!, R.id.tvSignInNum))
        assertEquals(3, row("class_records", "classrecord_id", 7005)!!.get("signin_state").asInt)
    }
}
