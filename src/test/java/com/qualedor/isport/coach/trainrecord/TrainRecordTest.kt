/*
 * Robolectric tests of the coach app's training-record screens, run against the test server and
 * login that the AppTest base class provides. Each test opens a page, finds the newest visible
 * fragment with top, waits for its rows to load, and then clicks through the list, its popups and
 * the detail activities. The test checks results both in the views and in the server's
 * tasksituations table. The helpers must run in order: recordList loads the task rows, unfold
 * opens the first task, and only then does students return anything. started takes the next
 * activity the app launched off the shadow's queue, so each launch can be read only once.
 */
package com.qualedor.isport.coach.trainrecord

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.base.page.SecondActivity
import com.google.gson.JsonObject
import com.haibin.calendarview.CalendarView
import com.lsxiao.apollo.core.Apollo
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.constant.Type
import com.qualedor.isport.coach.constant.bigTaskId
import com.qualedor.isport.coach.ui.train.ClassRecordDetail
import com.qualedor.isport.coach.ui.train.ProgramDetail
import com.qualedor.isport.coach.ui.train.ProgramDetailContent
import com.qualedor.isport.coach.ui.train.TrainRecordDetail
import com.qualedor.isport.coach.ui.train.TrainRecordList
import com.qualedor.isport.coach.ui.train.TrainRecordListDetail
import com.qualedor.isport.coach.ui.train.TrainRecordAdapter
import com.qualedor.isport.coach.ui.train.TrainRecordPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Training records: the calendar, a task's record list with batch comments, a student's result, the program detail. */
class TrainRecordTest : AppTest() {
    /**
     * Each test starts already logged in through the base class's loginToAgency, so every page
     * below loads the agency's seeded data.
     */
    @Before
    fun logIn() = loginToAgency()

    /**
     * Runs every task queued on the main looper, so work posted by a click, such as a fragment
     * transaction or adapter update, is done before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Fragments are listed in the order they were added, so the last visible one is the page shown
     * most recently. If no fragment is visible, last throws.
     */
    private fun top(activity: SecondActivity): Fragment = activity.supportFragmentManager.fragments.last { it.isVisible }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Returns only the children the RecyclerView has laid out, not every adapter item. Counts such
     * as size == 2 therefore hold only while all items fit on the test screen.
     */
    private fun rows(rv: RecyclerView): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    /**
     * Fetches the tasksituations row with the given tasksituation_id while holding the data
     * object's lock, so the read does not interleave with other code that locks the same object.
     */
    private fun situation(id: Int): JsonObject = synchronized(server.data()) { server.data().row("tasksituations", "tasksituation_id", id) }

    /**
     * The message dialog is a platform DialogFragment on activity.fragmentManager, not the support
     * manager, and is found by the tag msgDialog. The first idle lets it show; the second runs
     * whatever the confirm click posts. The cast fails if no dialog was opened.
     */
    private fun confirm(activity: Activity) {
        idle()
        val dialog = activity.fragmentManager.findFragmentByTag("msgDialog") as DialogFragment
        dialog.dialog.findViewById<View>(com.base.R.id.btn_confirm).performClick()
        idle()
    }

    /** Starts the activity the app asked for last, as Android would. */
    private fun <T : Activity> started(cls: Class<T>): T {
        idle()
        // nextStartedActivity removes the intent from the shadow's queue, so a second call for the
        // same launch would get null and fail on component!!.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Building from the app's own intent passes its extras, such as the record ID, to the
        // activity just as a real start would.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    private fun recordList(): Pair<SecondActivity, TrainRecordList> {
        // Task 601 is expected to hold exactly two tasks; the wait below and every test that calls
        // this rely on that count.
        val activity = openPage(TrainRecordList::class.java, Bundle().apply { putString(bigTaskId, "601") })
        val page = top(activity) as TrainRecordList
        waitFor { rows(page.view!!.findViewById(R.id.rvCustom)).size == 2 }
        return activity to page
    }

    /**
     * The outer RecyclerView lists tasks, and each task row holds its own rvCustom of students, so
     * the same ID is looked up at two levels.
     */
    private fun firstTask(page: TrainRecordList) = rows(page.view!!.findViewById(R.id.rvCustom))[0]

    /** The students shown under the first task. */
    private fun students(page: TrainRecordList) = rows(firstTask(page).findViewById(R.id.rvCustom))

    /** Unfolds the first task of the list and waits for its students. */
    private fun unfold(page: TrainRecordList): View {
        // Clicking llFold expands the task. Its completed count and student list load
        // asynchronously, so the helper waits for both "已完成(1)" and a non-empty list. It then
        // returns the row fresh, because the list may have rebound it.
        firstTask(page).findViewById<View>(R.id.llFold).performClick()
        waitFor { text(firstTask(page), R.id.tvCompete) == "已完成(1)" && students(page).isNotEmpty() }
        return firstTask(page)
    }

    @Test
    fun calendarMarksTaskDaysAndADayOpensItsTaskList() {
        val activity = openPage(TrainRecordPage::class.java)
        val page = top(activity) as TrainRecordPage
        // The 10th falls inside the task's span, March 9 to 15. The seven marked days are the keys
        // (9..15) padded to two digits behind "202403", such as 20240309 through 20240315.
        page.view!!.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(2024, 3, 10)
        val list = page.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows(list).any { it.findViewById<View>(R.id.tv_title) != null } && page.map.size == 7 }
        assertEquals((9..15).map { "202403" + "$it".padStart(2, '0') }.toSet(), page.map.keys)
        assertEquals("打腿与漂浮练习", text(rows(list)[0], R.id.tv_title))
        assertEquals("2024-03-09 至 2024-03-15", text(rows(list)[0], R.id.tv_state))

        // a day without tasks, then the task's day again
        val calendar = page.view!!.findViewById<CalendarView>(R.id.calendarView)
        // The 20th is outside every seeded task, so the adapter empties. Scrolling back to the
        // 10th shows that the list reloads rather than keeping the empty state.
        calendar.scrollToCalendar(2024, 3, 20)
        waitFor { (list.adapter as TrainRecordAdapter).data.isEmpty() }
        calendar.scrollToCalendar(2024, 3, 10)
        waitFor { rows(list).any { it.findViewById<View>(R.id.tv_title) != null } }

        // Tapping a task pushes TrainRecordList for it, which shows the task's title in
        // tvAgencyName and its two tasks.
        rows(list)[0].performClick(); idle()
        val records = top(activity) as TrainRecordList
        waitFor { text(records.view!!, R.id.tvAgencyName) == "打腿与漂浮练习" }
        assertEquals(2, rows(records.view!!.findViewById(R.id.rvCustom)).size)
    }

    @Test
    fun batchCommentFromTheRecordListIsStoredForTheChosenStudents() {
        val (_, page) = recordList()
        val v = page.view!!
        assertEquals(listOf("趴板打腿50米，4组", "陆上压腿拉伸10分钟"), rows(v.findViewById(R.id.rvCustom)).map { text(it, R.id.tvComputerName) })
        val row = unfold(page)
        assertEquals("未完成(1)", text(row, R.id.tvUnCompete))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.llBottom1).visibility)
        assertEquals(listOf("王乐乐"), students(page).map { text(it, R.id.tvName) })

        // nothing chosen yet
        v.findViewById<View>(R.id.llBottom1).findViewById<View>(R.id.tvComment).performClick(); idle()
        assertFalse(page.pop.edtContent.isShown)

        v.findViewById<View>(R.id.imgCheck).performClick(); idle()
        assertTrue(page.isAllSelect)
        v.findViewById<View>(R.id.llBottom1).findViewById<View>(R.id.tvComment).performClick(); idle()
        // Submitting blank text stores nothing: situation 621's review stays empty.
        page.pop.edtContent.rootView.findViewById<View>(R.id.tvSubmit).performClick(); idle()
        assertEquals("", situation(621).get("review").asString)
        page.pop.edtContent.text = "打腿很有力"
        page.pop.edtContent.rootView.findViewById<View>(R.id.tvSubmit).performClick()
        // The comment reaches only the chosen completed student (621). The row then shows "已点评",
        // and the select-all flag is cleared for the next batch.
        waitFor { situation(621).get("review").asString == "打腿很有力" }
        waitFor { text(students(page)[0], R.id.tvComment) == "已点评" }
        assertFalse(page.isAllSelect)

        // the other tab: unfinished students, no comment bar
        firstTask(page).findViewById<View>(R.id.tvUnCompete).performClick(); idle()
        assertEquals(View.GONE, v.findViewById<View>(R.id.llBottom1).visibility)
        assertEquals(listOf("赵小雨"), students(page).map { text(it, R.id.tvName) })
        assertEquals("", situation(622).get("review").asString)
    }

    @Test
    fun foldingTheOpenTaskLeavesNothingToComment() {
        val (_, page) = recordList()
        unfold(page)
        val v = page.view!!
        v.findViewById<View>(R.id.imgCheck).performClick(); idle()
        assertTrue(page.isAllSelect)
        // Folding the task after select-all leaves no student chosen, so the comment button again
        // opens no edit box.
        firstTask(page).findViewById<View>(R.id.llFold).performClick(); idle()
        v.findViewById<View>(R.id.llBottom1).findViewById<View>(R.id.tvComment).performClick(); idle()
        assertFalse(page.pop.edtContent.isShown)
    }

    @Test
    fun studentTaskDetailShowsTheResultAndItsCommentReachesTheList() {
        val (_, page) = recordList()
        unfold(page)
        // Tapping a student row starts TrainRecordListDetail for that student's situation.
        students(page)[0].performClick()
        val detail = started(TrainRecordListDetail::class.java)
        waitFor { text(detail.window.decorView, R.id.tvTaskName) == "任务: 趴板打腿50米，4组" }
        assertEquals("学员名字: 王乐乐", text(detail.window.decorView, R.id.tvStudentName))
        assertEquals("课程名称: 少儿游泳启蒙班", text(detail.window.decorView, R.id.tvCourseName))
        assertEquals("换气时腿会停", text(detail.window.decorView, R.id.tvCompeteContent))
        val video = detail.findViewById<JzvdStd>(R.id.videoplayer)
        // The seeded video path is relative, and the detail joins it to the server's base URL.
        assertEquals(server.baseUrl() + "/upload/seed-r1.mp4", video.jzDataSource.getCurrentUrl())
        waitFor { detail.findViewById<RecyclerView>(R.id.materialRecycler).adapter!!.itemCount == 2 }

        detail.findViewById<View>(R.id.tvCommit).performClick(); idle()
        val pop = detail.pop
        pop.edtContent.text = "继续保持"
        pop.edtContent.rootView.findViewById<View>(R.id.tvSubmit).performClick()
        // Submitting the comment closes the detail. Both the stored review and the "已点评" label in
        // the still-open list show the result.
        waitFor { detail.isFinishing }
        assertEquals("继续保持", situation(621).get("review").asString)
        waitFor { text(students(page)[0], R.id.tvComment) == "已点评" }
    }

    @Test
    fun aStudentWithoutAVideoOrPhotosStillShowsTheTexts() {
        // Situation 623 has no video or photos, so llVideo and materialRecycler are hidden while
        // the texts still load.
        val intent = Intent(app, TrainRecordListDetail::class.java).putExtra(ID, "623")
        val detail = Robolectric.buildActivity(TrainRecordListDetail::class.java, intent).setup().get()
        waitFor { text(detail.window.decorView, R.id.tvTaskName) == "任务: 陆上压腿拉伸10分钟" }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.llVideo).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.materialRecycler).visibility)
        assertEquals("每天都拉伸了", text(detail.window.decorView, R.id.tvIntroduce))
    }

    @Test
    fun programDetailShowsTextPhotoAndVideoTabsAndPlaysAVideo() {
        val url = server.baseUrl() + "/upload/seed-kick.mp4"
        // The shadow player can prepare only data sources registered beforehand; here the clip is
        // given 5000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(5000, 0))
        // MANY_TASK with ID 601 makes the detail show two ProgramDetailContent tabs.
        val intent = Intent(app, ProgramDetail::class.java).putExtra(ID, "601").putExtra(Type, ProgramDetail.MANY_TASK)
        val detail = Robolectric.buildActivity(ProgramDetail::class.java, intent).setup().get()
        idle()
        val pages = detail.supportFragmentManager.fragments.filterIsInstance<ProgramDetailContent>()
        assertEquals(2, pages.size)
        val textTab = pages[0].view!!.findViewById<RecyclerView>(R.id.rvCustom)
        // The text tab holds three items: the title row, then one content row per task.
        waitFor { textTab.adapter!!.itemCount == 3 }
        idle()
        assertEquals("打腿与漂浮练习", text(rows(textTab)[0], R.id.tvTitle))
        assertEquals("趴板打腿50米，4组", text(rows(textTab)[1], R.id.tvContent))

        // Switching the ViewPager to page 1 loads the video tab, whose second row carries the
        // task's media list.
        detail.findViewById<ViewPager>(R.id.vp).currentItem = 1; idle()
        val videoTab = pages[1].view!!.findViewById<RecyclerView>(R.id.rvCustom)
        waitFor { videoTab.adapter!!.itemCount == 2 }
        idle()
        val cell = rows(rows(videoTab)[1].findViewById(R.id.rey_photo_list))[0]
        // Tapping a video cell opens a message dialog first, and playback starts only after
        // confirm clicks its button.
        cell.performClick()
        confirm(detail)
        val player = detail.findViewById<JzvdStd>(R.id.videoplayer)
        assertEquals(url, player.jzDataSource.getCurrentUrl())
        waitFor { player.state == Jzvd.STATE_PLAYING }
    }

    @Test
    fun classRecordDetailFromAStudentsAvatarStoresItsComment() {
        val (_, page) = recordList()
        unfold(page)
        // The avatar opens ClassRecordDetail, whereas tapping the row itself opens
        // TrainRecordListDetail.
        students(page)[0].findViewById<View>(R.id.imgFace).performClick()
        val detail = started(ClassRecordDetail::class.java)
        assertEquals("学员名字: 王乐乐", text(detail.window.decorView, R.id.tvStudentName))
        assertEquals("完成了4组，最后一组稍慢", text(detail.window.decorView, R.id.tvIntroduce))
        detail.findViewById<View>(R.id.tvCommit).performClick(); idle()
        detail.pop.edtContent.text = "很好"
        detail.pop.edtContent.rootView.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor { detail.isFinishing }
        assertEquals("很好", situation(621).get("review").asString)
    }

    @Test
    fun trainRecordDetailOpensOnTheRecordPagesEvent() {
        val activity = openPage(TrainRecordPage::class.java)
        // TrainRecordPage reacts to the trainDetail event by pushing TrainRecordDetail for the
        // given situation ID, so the test needs no click.
        Apollo.emit("trainDetail", "624"); idle()
        val detail = top(activity) as TrainRecordDetail
        waitFor { text(detail.view!!, R.id.tvTaskContent) == "陆上压腿拉伸10分钟" }
        assertEquals("拉伸完成", text(detail.view!!, R.id.tvCompleteContent))
        assertEquals("压腿有点疼", text(detail.view!!, R.id.tvProblemDesc))
    }
}
