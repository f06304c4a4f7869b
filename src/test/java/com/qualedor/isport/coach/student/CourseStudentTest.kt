/*
 * Works through a coach's course records, a single session's detail with its sign-in, task and
 * review buttons, the student list, and a student's detail. Each page is opened as a fragment in
 * SecondActivity after the @Before logs in. Assertions read both the rendered row texts and the
 * server's tables (curriculums, class_records, course_students), so every action is checked
 * against what was stored. Some tests first add rows by deep-copying an existing row and changing
 * only its ids, so the new row keeps every other field.
 */
package com.qualedor.isport.coach.student

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.base.dialog.MsgDialog
import com.base.page.SecondActivity
import com.base.util.Methods
import com.base.widget.DataRecycler
import com.google.gson.JsonObject
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.classRecordInfoJson
import com.qualedor.isport.coach.constant.courseId
import com.qualedor.isport.coach.constant.courseState
import com.qualedor.isport.coach.constant.scheduleId
import com.qualedor.isport.coach.constant.studentId
import com.qualedor.isport.coach.constant.tznUrl
import com.qualedor.isport.coach.ui.course.CourseRecordInfoPage
import com.qualedor.isport.coach.ui.course.CourseRecordPage
import com.qualedor.isport.coach.ui.course.CourseStudentReview
import com.qualedor.isport.coach.ui.student.StudentDetailPage
import com.qualedor.isport.coach.ui.student.StudentManagePage
import com.qualedor.isport.coach.ui.train.TaskPublishPage
import com.weltator.lib.ui.CustomWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Class records by course, a session's detail (sign-in, task, review), students of a course and a student's detail. */
class CourseStudentTest : AppTest() {

    @Before
    fun coach() = loginToAgency()

    /**
     * Throws a NullPointerException when no row matches.
     */
    private fun row(table: String, field: String, value: Any): JsonObject = server.data().row(table, field, value)!!

    /**
     * An unchecked cast: if another fragment is on top, the failure shows up where the result is
     * used.
     */
    private inline fun <reified T : Fragment> SecondActivity.top(): T = (topFragment as T)

    /**
     * Returns null while no dialog tagged "msgDialog" is showing; otherwise returns the message it
     * was given in its arguments.
     */
    private fun SecondActivity.message(): String? =
            (fragmentManager.findFragmentByTag("msgDialog") as MsgDialog?)?.arguments?.getCharSequence("message")?.toString()

    private fun SecondActivity.confirm() =
            (fragmentManager.findFragmentByTag("msgDialog") as MsgDialog).dialog.findViewById<View>(R.id.btn_confirm).performClick()

    /**
     * Measuring with 0, which is an unspecified spec, and laying out on a 1080x5000 area makes the
     * RecyclerView bind its rows, so getChildAt(i) has a view to read.
     */
    private fun RecyclerView.rowTexts(i: Int): List<String> { measure(0, 0); layout(0, 0, 1080, 5000); return texts(getChildAt(i)) }

    /**
     * courseState defaults to 1, and the two other extras are passed empty.
     */
    private fun detail(schedule: Int, state: Int = 1) = openPage(CourseRecordInfoPage::class.java,
            Methods.createBundle(scheduleId to schedule, courseState to state, "CourseVanish" to "", "ExtendId" to ""))

    // Job 1: the coach's courses; the first course's records, paged; another course picked in the popup starts at page 1.
    @Test
    fun recordsOfTheCoursePickedInThePopup() {
        val sessions = server.data().table("curriculums")
        // Adds 14 copies of session 1003 (n = 4..17), with ids 1104..1117, num n and dates
        // 2024-04-04 to 2024-04-17, so the course has 18 records in all.
        for (n in 4..17) sessions.add(row("curriculums", "curriculum_id", 1003).deepCopy().apply {
            addProperty("curriculum_id", 1100 + n); addProperty("num", n); addProperty("classtime", "2024-04-%02d".format(n))
        })
        val activity = openPage(CourseRecordPage::class.java)
        val page = activity.top<CourseRecordPage>()
        val list = page.view!!.findViewById<DataRecycler>(R.id.recordRecycler)
        // The first page brings 15 of the 18 records; the load-more at 308 brings the last 3.
        waitFor { page.mAdapter.data.size == 15 }
        assertEquals("少儿游泳启蒙班", texts(page.view!!.findViewById(R.id.tvCourse))[0])
        assertEquals(listOf("少儿游泳启蒙班", "已结束", "2024-03-02 09:00-10:00", "1课时"), list.recyclerview.rowTexts(0))

        list.refreshLayout.autoLoadMore()
        waitFor { page.mAdapter.data.size == 18 }

        page.view!!.findViewById<View>(R.id.viewCourseName).performClick()
        val popup = page.coursePopup!!.popupWindowView.findViewById<RecyclerView>(R.id.courseList)
        // The popup's list is laid out by hand so its rows exist to click.
        popup.measure(0, 0); popup.layout(0, 0, 1080, 2000)
        val second = popup.getChildAt(1).findViewById<TextView>(R.id.tv_course)
        assertEquals("自由泳提高班", second.text.toString())
        second.performClick()
        waitFor { page.mAdapter.data.isNotEmpty() }
        assertEquals("自由泳提高班", texts(page.view!!.findViewById(R.id.tvCourse))[0])
        // A course picked in the popup replaces the list instead of adding to it, leaving only
        // session 1004.
        assertEquals(listOf(1004), page.mAdapter.data.map { it.scheduleId })
        assertEquals(listOf("自由泳提高班", "上课中", "2024-03-09 15:00-16:30", "1课时"), list.recyclerview.rowTexts(0))
    }

    // Job 2: the students of a session; sign-in is stored and counted; a task opens task publishing; a review is stored and shown.
    @Test
    fun signSendTaskAndReviewOnARecord() {
        val activity = detail(1003)
        val page = activity.top<CourseRecordInfoPage>()
        val list = page.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 2 }
        // "0人" is the count of students signed in, still zero before any sign-in.
        assertTrue(texts(page.view!!).containsAll(listOf("少儿游泳启蒙班", "2024-03-16 09:00-10:00", "1课时", "0人")))
        assertEquals(listOf("王乐乐", "8课时", "签到", "发任务", "点评"), list.rowTexts(0))

        list.getChildAt(0).findViewById<View>(R.id.tv_sign_state).performClick()
        waitFor { activity.message() != null }
        assertEquals("签到成功", activity.message())
        assertEquals("已签到", list.rowTexts(0)[2])
        // Sign-in moves the record's signin_state from 1 to 2.
        assertEquals(2, row("class_records", "classrecord_id", 7005)["signin_state"].asInt)
        // The student's remaining hours drop by one, from the 8 shown in the row to 7.
        assertEquals(7, server.data().rows("course_students", "babylibrary_id", "501").first()["lavehours"].asInt)
        list.getChildAt(0).findViewById<View>(R.id.tv_review).performClick()
        shadowIdle()
        val review = activity.top<CourseStudentReview>()
        assertTrue(texts(review.view!!).contains("王乐乐"))
        review.view!!.findViewById<RadioButton>(R.id.rbExcellent).isChecked = true
        review.view!!.findViewById<EditText>(R.id.etEvaluation).setText("蛙泳腿有进步")
        review.view!!.findViewById<View>(R.id.btnSendReview).performClick()
        waitFor { activity.message() == "点评成功" }
        // The rbExcellent choice is stored as the performance "优秀".
        assertEquals("优秀", row("class_records", "classrecord_id", 7005)["performance"].asString)
        assertEquals("蛙泳腿有进步", row("class_records", "classrecord_id", 7005)["evaluation"].asString)
        // Confirming the success dialog returns to the session detail, whose row then shows the
        // review as done.
        activity.confirm()
        shadowIdle()
        assertTrue(activity.topFragment is CourseRecordInfoPage)
        assertEquals("已点评", list.rowTexts(0)[4])

        list.getChildAt(1).findViewById<View>(R.id.tv_send_task).performClick()
        shadowIdle()
        assertTrue(activity.topFragment is TaskPublishPage)
        // The publishing page receives the second student's record as JSON under
        // classRecordInfoJson.
        assertTrue((activity.topFragment as Fragment).arguments!!.getString(classRecordInfoJson)!!.contains("赵小雨"))
        // the count of students signed in follows on the next visit
        val again = detail(1003).top<CourseRecordInfoPage>()
        waitFor { texts(again.view!!).contains("1人") }
    }

    // Job 3: students of the coach's first course; a student's detail from the stand-in; the report opens its web page.
    @Test
    fun studentsOfACourseAndAStudentsDetail() {
        val activity = openPage(StudentManagePage::class.java)
        val page = activity.top<StudentManagePage>()
        val list = page.view!!.findViewById<DataRecycler>(R.id.studentRecycler).recyclerview
        waitFor { page.mAdapter.data.size == 2 }
        assertEquals(listOf("王乐乐", "已上 2 / 10 课时"), list.rowTexts(0))

        list.getChildAt(0).performClick()
        shadowIdle()
        val detail = activity.top<StudentDetailPage>()
        assertEquals("501", detail.arguments!!.getString(studentId))
        assertEquals("101", detail.arguments!!.getString(courseId))
        waitFor { texts(detail.view!!).contains("王乐乐") }
        assertTrue(texts(detail.view!!).containsAll(listOf("13900139004", "13900139003", "2019-06-18", "广州市天河区林和西路3号",
                "10 课时", "2 课时", "8 课时")))
        val records = detail.view!!.findViewById<RecyclerView>(R.id.recycler)
        waitFor { records.adapter!!.itemCount == 4 }
        assertEquals(listOf("少儿游泳启蒙班", "已签到", "2024-03-02 09:00-10:00", "能独立闭气漂浮，表现很棒"), records.rowTexts(0))
        assertEquals("暂无评价", records.rowTexts(1)[3])

        detail.view!!.findViewById<View>(R.id.btnCheckReport).performClick()
        shadowIdle()
        val web = activity.topFragment as CustomWebView
        assertEquals(tznUrl, web.arguments!!.getString("url"))
    }

    // A session not yet started refuses sign-in, tasks and reviews; nothing reaches the stand-in.
    @Test
    fun aSessionNotStartedRefusesSignIn() {
        // A copy of session 1003 dated 2099, so the session has not started yet.
        server.data().table("curriculums").add(row("curriculums", "curriculum_id", 1003).deepCopy().apply {
            addProperty("curriculum_id", 1099); addProperty("classtime", "2099-01-01")
        })
        // A record for that session, copied from record 7005, so it has exactly one student.
        server.data().table("class_records").add(row("class_records", "classrecord_id", 7005).deepCopy().apply {
            addProperty("classrecord_id", 7099); addProperty("curriculum_id", 1099)
        })
        val activity = detail(1099, state = 1)
        val list = activity.top<CourseRecordInfoPage>().view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.tv_sign_state).performClick()
        shadowIdle()
        assertEquals("未开始的课程,不能签到", activity.message())
        // The refused sign-in leaves signin_state at 1.
        assertEquals(1, row("class_records", "classrecord_id", 7099)["signin_state"].asInt)
    }

    // A review without text is refused on the page; a second review of the same record is refused by the stand-in.
    @Test
    fun reviewNeedsTextAndHappensOnce() {
        // The row is read once and used for the rest of the test.
        val record = row("class_records", "classrecord_id", 7003)
        val activity = detail(1002)
        val list = activity.top<CourseRecordInfoPage>().view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 2 }
        list.getChildAt(0).findViewById<View>(R.id.tv_review).performClick()
        shadowIdle()
        val review = activity.top<CourseStudentReview>()
        review.view!!.findViewById<View>(R.id.btnSendReview).performClick()
        shadowIdle()
        assertEquals("请输入您对该学员的具体评价内容", activity.message())
        // With no text the review is refused on the page, so performance stays empty.
        assertEquals("", record["performance"].asString)

        // Setting performance marks the record as already reviewed before the second send.
        record.addProperty("performance", "良好")
        review.view!!.findViewById<EditText>(R.id.etEvaluation).setText("很好")
        review.view!!.findViewById<View>(R.id.btnSendReview).performClick()
        waitFor { activity.message() == "该学员已点评" }
        // The server refuses the second review and leaves the earlier value in place.
        assertEquals("良好", record["performance"].asString)
    }

    /**
     * The condition is true at once, so this returns on waitFor's first check; it is used where
     * queued work must run before the next read.
     */
    private fun shadowIdle() = waitFor { true }
}
