/*
 * Drives the training-task calendar, the date picker that sends its choice on the Apollo
 * "HomeSelectTime" event, the task-publishing form with its checks, tasks and photos, and the
 * student-selection page. Graphics run in native mode, so bitmaps can really be compressed. The
 * @Before logs in and points QiNiuUtil's upload manager and base URL at the test server. Photo
 * uploads and published tasks therefore land in the server's data, and the tests read them back
 * from bigtasks, childtasks and tasksituations. Helpers lay out the decor view at a fixed size,
 * find views by the text they show, and advance the main looper, because many clicks only take
 * effect once posted work runs.
 */
package com.qualedor.isport.coach.train

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.adapter.PhotoAddAdapter
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.GsonUtil
import com.base.util.Methods
import com.haibin.calendarview.CalendarView
import com.lsxiao.apollo.core.Apollo
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.bean.PostFileBean
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.constant.IS_DEBIDE
import com.qualedor.isport.coach.constant.classRecordInfoJson
import com.qualedor.isport.coach.constant.content
import com.qualedor.isport.coach.constant.Type
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.server.CoachData.str
import com.qualedor.isport.coach.ui.train.HomeSelectDate
import com.qualedor.isport.coach.ui.train.SelectStudents
import com.qualedor.isport.coach.ui.train.TaskPublishPage
import com.qualedor.isport.coach.ui.train.TrainCourseAdapter
import com.qualedor.isport.coach.ui.train.TrainTaskPage
import com.qualedor.isport.coach.util.GoActionUtils
import com.qualedor.isport.coach.util.QiNiuUtil
import me.iwf.photopicker.PhotoPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Training tasks: the task calendar, the date choice, publishing a task and selecting students. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrainTaskTest : AppTest() {
    /**
     * Read once per test, then compared with the dates the pickers fill in by default and with the
     * stored task dates.
     */
    private val today = Methods.getNowTime()

    @Before
    fun coachWithUploads() {
        loginToAgency()
        // Uploads go to the /qiniu path of the local server, and stored file URLs start with its
        // /upload path.
        uploadHost("127.0.0.1:${server.port()}/qiniu")
        QiNiuUtil.BaseUrl = server.baseUrl() + "/upload"
    }

    private fun uploadHost(host: String) {
        // A single fixed host over plain HTTP, with a 2-second connect timeout, so an unreachable
        // host fails quickly.
        QiNiuUtil.config = Configuration.Builder().zone(FixedZone(arrayOf(host))).useHttps(false).connectTimeout(2).build()
        // A new UploadManager is built from the new config, so uploads use the host just set.
        QiNiuUtil.uploadManager = UploadManager(QiNiuUtil.config)
    }

    /**
     * Moves the main looper's clock 50 ms ahead and runs every task due by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun layout(a: Activity) = a.window.decorView.run {
        // Exact specs give every view a real size; tapDay computes its touch point from the grid's
        // width and height.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Takes the last visible fragment, which is the page currently shown; any other fragment type
     * makes the cast fail.
     */
    private fun top(a: SecondActivity) = a.supportFragmentManager.fragments.last { it.isVisible } as BaseFragment

    /**
     * A depth-first search that returns the first shown TextView whose text matches exactly;
     * hidden views are skipped.
     */
    private fun find(root: View, text: String): View? = when {
        root is TextView && root.isShown && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun click(a: Activity, text: String) {
        (find(a.window.decorView, text) ?: error("nothing shows \"$text\"")).performClick()
        idle()
    }

    /** A click on a view guarded by the single-click aspect (one accepted click per 800 ms). */
    private fun clickGuarded(v: View) {
        Thread.sleep(850)
        v.performClick()
        idle()
    }

    /** The message of the latest dialog; null while the latest is the loading one. */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(com.base.R.id.tv_message)?.text?.toString()

    /**
     * Throws if no dialog has been shown yet.
     */
    private fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(com.base.R.id.btn_confirm).performClick()
        idle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun marks(v: CalendarView) =
            (CalendarView::class.java.getDeclaredField("schemes").apply { isAccessible = true }.get(v) as Map<String, *>).keys

    /** Taps a day of the month the calendar shows (Sunday first, six rows). */
    private fun tapDay(v: CalendarView, year: Int, month: Int, day: Int) {
        // Takes the second child of the calendar's first child as the month grid, on which the
        // touch lands.
        val grid = (v.getChildAt(0) as ViewGroup).getChildAt(1)
        // DAY_OF_WEEK is 1 for Sunday, so first is the 1st's column from 0 to 6; for March 2024
        // the 1st is a Friday, so first is 5.
        val first = java.util.Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }.get(java.util.Calendar.DAY_OF_WEEK) - 1
        // Example: day 9 of March 2024 gives i = 5 + 9 - 1 = 13, which is column 6 (Saturday) of
        // row 1.
        val i = first + day - 1
        val x = (i % 7 + 0.5f) * grid.width / 7f
        // The point is the centre of that cell in a seven-column, six-row grid.
        val y = (i / 7 + 0.5f) * grid.height / 6f
        val t = SystemClock.uptimeMillis()
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // A down event and an up event 20 ms later at the same point, which makes a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun image(name: String) = File(app.cacheDir, name).apply {
        // A 40x30 JPEG, so each picked photo is a real file with bytes to upload.
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }.absolutePath

    /** Answers the photo picker the page opened with [count] pictures; returns the count it allowed. */
    private fun pickPhotos(a: Activity, count: Int): Int {
        // Picks up the request the page started for a result and answers it as if the picker
        // returned these files.
        val request = shadowOf(a).nextStartedActivityForResult
        // nanoTime in each name keeps the files distinct across calls.
        val photos = ArrayList((1..count).map { image("p${System.nanoTime()}.jpg") })
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos))
        // Returns 0 if the page sent no MAX_COUNT.
        return request.intent.getIntExtra("MAX_COUNT", 0)
    }

    private fun photos(task: View) = task.findViewById<RecyclerView>(R.id.grid_task_image).adapter as PhotoAddAdapter

    /**
     * Fetches a day's sessions through the app's own Retrofit service; throws if the list is null
     * or has no entry at index.
     */
    private fun session(day: String, index: Int = 0) = Retrofits.request().getTrainTaskList(day, 11, 15, 1).blockingFirst().classRecordList!![index]

    private fun publishBundle(record: ClassRecord, ids: String = "") = Bundle().apply {
        putString(classRecordInfoJson, GsonUtil.getInstance().toJson(record))
        putString(ID, ids)
    }

    /**
     * Builds ClassRecord beans from the server's rows; with totalHours 10 and leftHours 8, a row
     * shows 2 hours taken and 8 left.
     */
    private fun records(vararg ids: Int) = ids.map { id ->
        val row = server.data().row("class_records", "classrecord_id", id)
        val baby = server.data().row("students", "babylibrary_id", str(row, "babylibrary_id"))
        ClassRecord().apply {
            recordId = id; babyId = str(baby, "babylibrary_id"); babyName = str(baby, "baby_name")
            courseId = "101"; scheduleId = str(row, "curriculum_id").toInt(); subjectsId = 1; age_small = "4"; age_big = "6"
            totalHours = 10; leftHours = 8; signState = 1
        }
    }

    private fun studentsBundle(kind: String, list: List<ClassRecord>) = Bundle().apply {
        putString(Type, kind)
        putString(content, GsonUtil.getInstance().toJson(list))
        putString(IS_DEBIDE, "1")
    }

    /** Fills what a publish needs, with one task of text and a teaching video. */
    private fun fillOneTask(a: SecondActivity, page: View) {
        // The teaching videos are asked for before the students, so they are in once the students are.
        waitFor { page.findViewById<LinearLayout>(R.id.receiverLayout).childCount > 0 }
        page.findViewById<EditText>(R.id.etTaskTitle).setText("第三课课后练习")
        page.findViewById<EditText>(R.id.etTaskIntroduce).setText("在家完成")
        // Opens the end-date picker and accepts the date it offers.
        page.findViewById<View>(R.id.tvTimeEnd).performClick(); idle()
        click(a, "确定")
        val task = page.findViewById<LinearLayout>(R.id.taskContainer).getChildAt(0)
        task.findViewById<EditText>(R.id.et_train_content).setText("闭气漂浮10次")
        // Opens the teaching-video choice and accepts it with "完成".
        task.findViewById<View>(R.id.video_select_view).performClick(); idle()
        click(a, "完成")
    }

    @Test
    fun taskCalendarMarksSessionDaysListsADayAndOpensPublishing() {
        val a = openPage(TrainTaskPage::class.java)
        layout(a)
        val calendar = a.findViewById<CalendarView>(R.id.calendarView)
        // Moves to March 2024, whose sessions fall on the 2nd, 9th and 16th.
        calendar.scrollToCalendar(2024, 3, 1); idle()
        waitFor { marks(calendar).size == 3 }
        assertEquals(setOf("20240302", "20240309", "20240316"), marks(calendar))
        assertEquals(listOf("3月", "2024年"), listOf(R.id.tvMonthDay, R.id.tvYear).map { a.findViewById<TextView>(it).text.toString() })

        // Laid out again so the grid has a size before tapDay uses it.
        layout(a)
        tapDay(calendar, 2024, 3, 9)
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter as TrainCourseAdapter).data.size == 2 }
        layout(a)
        assertEquals(listOf("少儿游泳启蒙班", "3月9日  09:00 -10:00", "布置任务", "自由泳提高班", "3月9日  15:00 -16:30", "布置任务"), texts(list))

        list.getChildAt(0).findViewById<View>(R.id.btn_operation).performClick(); idle()
        val page = top(a) as TaskPublishPage
        // The first session on the 9th is schedule 1002, and its record is passed to the
        // publishing page.
        assertEquals(1002, page.recordInfo?.scheduleId)
        waitFor { page.view!!.findViewById<LinearLayout>(R.id.receiverLayout).childCount == 2 }
        layout(a)
        assertEquals(listOf("王乐乐", "赵小雨"), texts(page.view!!.findViewById(R.id.receiverLayout)))
    }

    @Test
    fun dateChoiceMarksDaysAndSendsThePickedDay() {
        val picked = ArrayList<Any>()
        // Subscribing before the page opens makes sure no event is missed; the test asserts
        // nothing is sent before a day is tapped.
        val subscription = Apollo.toFlowable("HomeSelectTime").subscribe { picked.add(it) }
        val a = openPage(HomeSelectDate::class.java, Bundle().apply { putString("time", "2024-03-09") })
        val calendar = a.findViewById<CalendarView>(R.id.calendarView)
        waitFor { marks(calendar).size == 3 }
        assertEquals(listOf("3月", "2024年"), listOf(R.id.tvMonthDay, R.id.tvYear).map { a.findViewById<TextView>(it).text.toString() })
        assertTrue(picked.isEmpty())

        layout(a)
        tapDay(calendar, 2024, 3, 16)
        waitFor { picked.isNotEmpty() }
        assertEquals(listOf<Any>("2024-03-16"), picked)
        // After sending the date the page finishes.
        assertTrue(a.isFinishing)
        // Disposing stops this test's list from collecting events sent later.
        subscription.dispose()
    }

    @Test
    fun dateChoiceWithoutADateOpensOnTodayAndSendsThePickedDay() {
        val picked = ArrayList<Any>()
        val subscription = Apollo.toFlowable("HomeSelectTime").subscribe { picked.add(it) }
        val a = openPage(HomeSelectDate::class.java)
        val now = java.util.Calendar.getInstance()
        val year = now.get(java.util.Calendar.YEAR)
        val month = now.get(java.util.Calendar.MONTH) + 1
        // With no "time" argument the calendar opens on the current month.
        assertEquals(listOf("${month}月", "${year}年"), listOf(R.id.tvMonthDay, R.id.tvYear).map { a.findViewById<TextView>(it).text.toString() })

        layout(a)
        tapDay(a.findViewById(R.id.calendarView), year, month, 15)
        waitFor { picked.isNotEmpty() }
        // The date is sent as year, two-digit month and day.
        assertEquals(listOf<Any>("%d-%02d-15".format(year, month)), picked)
        subscription.dispose()
    }

    @Test
    fun publishingATaskStoresItWithItsStudentsDatesPhotosAndVideo() {
        val a = openPage(TaskPublishPage::class.java, publishBundle(session("2024-03-16")))
        val page = top(a).view!!
        val send = page.findViewById<View>(R.id.btnSend)
        waitFor { page.findViewById<LinearLayout>(R.id.receiverLayout).childCount == 2 }

        // Each send trips the first check still unmet, in this order: title, introduction, date,
        // students, then task content; confirm closes each message.
        clickGuarded(send); assertEquals("请填写课程任务标题", dialogText()); confirm()
        page.findViewById<EditText>(R.id.etTaskTitle).setText("第二课课后练习")
        clickGuarded(send); assertEquals("请填写课程任务介绍", dialogText()); confirm()
        page.findViewById<EditText>(R.id.etTaskIntroduce).setText("本周在家完成")
        clickGuarded(send); assertEquals("请选择任务日期", dialogText()); confirm()
        page.findViewById<View>(R.id.tvTimeEnd).performClick(); idle()
        click(a, "确定")
        clickGuarded(send); assertEquals("请选择接收课程任务的学员", dialogText()); confirm()
        page.findViewById<CheckBox>(R.id.checkAll).performClick(); idle()
        val receivers = page.findViewById<LinearLayout>(R.id.receiverLayout)
        assertTrue((0 until receivers.childCount).all { (receivers.getChildAt(it) as CheckBox).isChecked })
        // Students are only required after the date, and checkAll ticks every receiver.
        clickGuarded(send); assertEquals("请填写任务一的内容", dialogText()); confirm()

        val tasks = page.findViewById<LinearLayout>(R.id.taskContainer)
        val first = tasks.getChildAt(0)
        first.findViewById<EditText>(R.id.et_train_content).setText("闭气漂浮10次")
        // A task with neither a video nor a picture is refused with a toast rather than a dialog.
        clickGuarded(send); assertEquals("任务一的视频和展示图至少传一个", ShadowToast.getTextOfLatestToast())
        first.findViewById<View>(R.id.date_select_view).performClick(); idle()
        click(a, "确定")
        // The task's date picker offers today by default.
        assertEquals(today, first.findViewById<TextView>(R.id.tv_task_date).text.toString())
        first.findViewById<View>(R.id.video_select_view).performClick(); idle()
        click(a, "完成")
        assertEquals("漂浮与闭气", first.findViewById<TextView>(R.id.tv_teach_video).text.toString())

        clickGuarded(page.findViewById(R.id.btnAddTask))
        val second = tasks.getChildAt(1)
        assertEquals("任务二", second.findViewById<TextView>(R.id.tvTaskNum).text.toString())
        second.findViewById<EditText>(R.id.et_train_content).setText("看图练习打腿")
        layout(a)
        (photos(second).emptyView.findViewById<View>(R.id.btn_add_photo)).performClick(); idle()
        // The page allows up to 9 photos per task.
        assertEquals(9, pickPhotos(a, 2))
        // The two photos are followed by an empty add slot, so the adapter holds 3 items.
        waitFor { photos(second).data.size == 3 }
        assertNull("the add slot follows the photos", photos(second).data[2])

        clickGuarded(send)
        // The longer wait covers the two uploads that happen before the publish request.
        waitFor(20000) { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText() == "发布成功" }
        confirm()
        assertTrue(a.isFinishing)

        val big = server.data().rows("bigtasks").last()
        assertEquals(listOf("第二课课后练习", "本周在家完成", "501,502", "101", "1003", today, today),
                listOf("title", "introduction", "baby_ids", "course_id", "curriculum_id", "bg_time", "end_time").map { str(big, it) })
        val items = server.data().rows("childtasks", "bigtask_id", str(big, "bigtask_id"))
        assertEquals(listOf("闭气漂浮10次", "看图练习打腿"), items.map { str(it, "task_name") })
        // The second task had no date set, so its time is stored empty.
        assertEquals(listOf(today, ""), items.map { str(it, "time") })
        // Only the first task has a teaching video, id "61"; the second has pictures instead.
        assertEquals(listOf("61", ""), items.map { str(it, "videolibrary_id") })
        assertEquals("/video/swim-float.mp4", str(items[0], "video_url"))
        val urls = items[1].getAsJsonArray("imageurl").map { it.asString }
        assertEquals(2, urls.size)
        urls.forEach { url ->
            assertTrue(url, url.startsWith(server.baseUrl() + "/upload/"))
            // Each URL has an uploaded file with bytes behind it on the server.
            assertTrue(server.data().upload(url.removePrefix(server.baseUrl()))!!.bytes.isNotEmpty())
        }
        // Two students times two tasks gives 4 rows.
        assertEquals(4, server.data().rows("tasksituations", "bigtask_id", str(big, "bigtask_id")).size)
        // After publishing, the session's taskState reads 2.
        assertEquals(2, session("2024-03-16").taskState)
    }

    @Test
    fun selectedStudentsAreSignedInTogether() {
        val signed = ArrayList<Any>()
        val subscription = Apollo.toFlowable("SelectStudentsSignInSuc").subscribe { signed.add(it) }
        val a = openPage(SelectStudents::class.java, studentsBundle(SelectStudents.SIGN_IN, records(7005, 7006)))
        layout(a)
        val list = a.findViewById<RecyclerView>(R.id.rvCustom)
        assertEquals(listOf("王乐乐", "已上2 | 剩余8", "赵小雨", "已上2 | 剩余8"), texts(list))
        val bottom = a.findViewById<TextView>(R.id.tvBottom)
        assertEquals("签到", bottom.text.toString())
        bottom.performClick(); idle()
        // Signing in with nobody selected gives the "请选择" toast.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast())

        a.findViewById<View>(R.id.imgAllSelect).performClick(); idle()
        bottom.performClick()
        waitFor { a.isFinishing }
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast())
        // Both records move to signin_state "2" in one action.
        assertEquals(listOf("2", "2"), listOf(7005, 7006).map { str(server.data().row("class_records", "classrecord_id", it), "signin_state") })
        // The event carries the list of the two records signed in.
        assertEquals(2, (signed.single() as List<*>).size)
        subscription.dispose()
    }

    @Test
    fun publishingToTheChosenStudentsGoesBackOncePastTheSelection() {
        val a = openPage(TrainTaskPage::class.java)
        // Opens the selection page above the task calendar in SIGN_IN_NUM mode.
        GoActionUtils.goSelectStudents(top(a), SelectStudents.SIGN_IN_NUM, GsonUtil.getInstance().toJson(records(7005, 7006)))
        idle()
        val students = top(a) as SelectStudents
        // Every pull-to-refresh reloads the page's data.
        repeat(2) { students.view!!.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh(); idle() }
        layout(a)
        val rows = a.findViewById<RecyclerView>(R.id.rvCustom)
        // Ticks only the second row, the student with id 502.
        rows.getChildAt(1).findViewById<View>(R.id.imgCheckBox).performClick(); idle()
        assertEquals("发送训练任务", a.findViewById<TextView>(R.id.tvBottom).text.toString())
        a.findViewById<View>(R.id.tvBottom).performClick(); idle()

        val page = top(a) as TaskPublishPage
        val view = page.view!!
        // The students were already chosen, so the receiver list is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.receiverLayout).visibility)
        fillOneTask(a, view)
        clickGuarded(view.findViewById(R.id.btnSend))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText() == "发布成功" }
        confirm()

        assertEquals("502", str(server.data().rows("bigtasks").last(), "baby_ids"))
        // In this flow publishing goes back to the task calendar instead of finishing the
        // activity.
        assertFalse(a.isFinishing)
        assertTrue(top(a) is TrainTaskPage)
    }

    @Test
    fun photosStopAtNineAndTheAddSlotComesBackWhenOneIsDeleted() {
        val a = openPage(TaskPublishPage::class.java, publishBundle(session("2024-03-09")))
        val task = (top(a).view!!.findViewById<LinearLayout>(R.id.taskContainer)).getChildAt(0)
        layout(a)
        photos(task).emptyView.findViewById<View>(R.id.btn_add_photo).performClick(); idle()
        // 8 photos plus the add slot fill the 9 places, with the slot at index 8.
        pickPhotos(a, 8)
        waitFor { photos(task).data.size == 9 }
        assertNull(photos(task).data[8])

        layout(a)
        val grid = task.findViewById<RecyclerView>(R.id.grid_task_image)
        // Tapping the slot asks the picker for only the 1 photo still allowed (9 - 8).
        grid.getChildAt(8).findViewById<View>(R.id.iv_photo).performClick(); idle()
        assertEquals(1, pickPhotos(a, 1))
        // With 9 photos the add slot is gone.
        waitFor { photos(task).data.size == 9 && photos(task).data.all { it != null } }

        layout(a)
        grid.getChildAt(0).findViewById<View>(R.id.iv_delete_photo).performClick(); idle()
        assertEquals("确认删除这张图片吗?", dialogText())
        confirm()
        // Deleting one photo leaves 8, and the add slot comes back at index 8.
        assertEquals(9, photos(task).data.size)
        assertNull(photos(task).data[8])
    }

    @Test
    fun tenTasksAtMostAndDeletingOneRenumbersTheRest() {
        val a = openPage(TaskPublishPage::class.java, publishBundle(session("2024-03-09")))
        val page = top(a).view!!
        val add = page.findViewById<View>(R.id.btnAddTask)
        val tasks = page.findViewById<LinearLayout>(R.id.taskContainer)
        // Nine adds plus the first task make 10, the most allowed, and the add button is then
        // hidden.
        repeat(9) { clickGuarded(add) }
        assertEquals(10, tasks.childCount)
        assertFalse(add.isShown)
        // The first task has no delete button.
        assertEquals(View.GONE, tasks.getChildAt(0).findViewById<View>(R.id.iv_delete_item).visibility)

        layout(a)
        tasks.getChildAt(1).findViewById<View>(R.id.iv_delete_item).performClick(); idle()
        assertEquals("确认删除此条任务信息吗", dialogText())
        confirm()
        // Advances the looper 700 ms so the work posted by the delete has run before the tasks are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(9, tasks.childCount)
        // The remaining tasks are renumbered 1 to 9 in Chinese numerals.
        assertEquals((1..9).map { "任务" + com.weltator.lib.util.ForChinese.numberToChinese(it) },
                (0 until 9).map { tasks.getChildAt(it).findViewById<TextView>(R.id.tvTaskNum).text.toString() })
        assertTrue(add.isShown)
    }

    @Test
    fun aFailedUploadPublishesNothing() {
        // Points uploads at a host the test expects to fail, so the photo upload cannot succeed.
        uploadHost("127.0.0.1:1/qiniu")
        val a = openPage(TaskPublishPage::class.java, publishBundle(session("2024-03-09")))
        val page = top(a).view!!
        waitFor { page.findViewById<LinearLayout>(R.id.receiverLayout).childCount == 2 }
        page.findViewById<CheckBox>(R.id.checkAll).performClick(); idle()
        fillOneTask(a, page)
        val task = page.findViewById<LinearLayout>(R.id.taskContainer).getChildAt(0)
        layout(a)
        photos(task).emptyView.findViewById<View>(R.id.btn_add_photo).performClick(); idle()
        pickPhotos(a, 1)
        waitFor { photos(task).data.size == 2 }

        clickGuarded(page.findViewById(R.id.btnSend))
        waitFor(30000) { ShadowToast.getTextOfLatestToast() == "发布失败,请重新发布" }
        // bigtasks still holds a single row, so nothing new was stored.
        assertEquals(1, server.data().rows("bigtasks").size)
        assertFalse(a.isFinishing)
    }

    @Test
    fun aBatchWithAFileThatCannotBeSentReportsTheFailureAlone() {
        openPage(TaskPublishPage::class.java, publishBundle(session("2024-03-09")))   // the upload token is asked through the top page
        val reports = ArrayList<List<String>?>()
        // gone.jpg is never written, so only kept.jpg exists as a file.
        val files = arrayListOf(PostFileBean("gone.jpg", File(app.cacheDir, "gone.jpg"), 0), PostFileBean("kept.jpg", File(image("kept.jpg")), 1))
        QiNiuUtil.postMany(files, "batch") { urls, _ -> reports.add(urls) }
        // filesData keeps an entry for both files of the batch under its key.
        waitFor { QiNiuUtil.filesData["batch"]?.size == 2 }
        Thread.sleep(200)
        waitFor { reports.isNotEmpty() }
        // The callback runs only once, with null URLs, even though one of the two files could be
        // sent.
        assertEquals(listOf<List<String>?>(null), reports)
    }
}
