/*
 * Drives the coach app's course pages through their views, as a user would: the five list tabs,
 * the detail pages, and the course application form with its class-plan rows. The helpers walk the
 * view tree to find views by their visible text, set picker wheels and fire the picker's own
 * change listener, and answer message dialogs through ShadowDialog. After each action the main
 * looper is idled so that posted work runs before anything is checked. The tests edit and read the
 * server's tables, so each job is checked both on screen and in the stored rows. Every test starts
 * from openCourses, and openForm needs the activity that openCourses returns.
 */
package com.qualedor.isport.coach.course

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.base.adapter.FragmentsAdapter
import com.base.page.SecondActivity
import com.base.widget.DataRecycler
import com.google.gson.JsonObject
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.ui.course.AllCoursePage
import com.qualedor.isport.coach.ui.course.ClassTimeRangePopup
import com.qualedor.isport.coach.ui.course.CourseApplyPage
import com.qualedor.isport.coach.ui.course.CourseCompeteDetail
import com.qualedor.isport.coach.ui.course.CourseInfoAct
import com.qualedor.isport.coach.ui.course.CourseListAdapter
import com.qualedor.isport.coach.ui.course.CourseListPage
import com.qualedor.isport.coach.ui.course.CourseSellingDetail
import com.qualedor.isport.coach.ui.course.CourseTeachingDetail
import com.yalantis.ucrop.UCrop
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Helpers come first, then the user's jobs, then the validation and error paths that those jobs
 * depend on.
 */
class CourseTest : AppTest() {

    // ---- helpers: the pages, rows, pickers and dialogs as a user meets them ----

    /** Tab [n], brought to the front as tapping its title does (a tab loads once it is shown). */
    private fun tab(act: Activity, n: Int) = act.findViewById<ViewPager>(R.id.courseViewPager).let { it.currentItem = n - 1; (it.adapter as FragmentsAdapter).getItem(n - 1) as CourseListPage }

    /**
     * Takes the last fragment of the given type in the activity's fragment manager, which is the
     * most recently added page of that type; null means no such page is open, and tests use that
     * to check that a form has closed.
     */
    private fun <T> top(act: SecondActivity, cls: Class<T>): T? = act.supportFragmentManager.fragments.lastOrNull { cls.isInstance(it) }?.let { cls.cast(it) }

    /**
     * Flattens the tree depth first with the root ahead of its children; a leaf yields a
     * one-element list.
     */
    private fun views(root: View): List<View> = listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * Returns the first shown TextView (buttons count, being TextViews) whose text matches
     * exactly; isShown skips views under hidden parents, and first throws when nothing matches.
     */
    private fun withText(root: View, text: String) = views(root).first { it is TextView && it.isShown && it.text.toString() == text }

    /** The list row (a child of the list) that shows [text]. */
    private fun row(page: CourseListPage, text: String): View {
        // Only the rows the RecyclerView currently has attached are searched, so a row scrolled
        // out of view is not found.
        val list = page.view!!.findViewById<DataRecycler>(R.id.dataRecycler).recyclerview
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }

    /** Picks item [index] in the picker panel on screen and submits it. */
    private fun pick(act: Activity, index: Int) {
        // The picker panel is taken to be the last child of the content frame, where a panel laid
        // over the page ends up.
        val panel = act.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) }
        val wheel = views(panel).filterIsInstance<NumberPicker>().first()
        // Setting NumberPicker.value from code does not notify the change listener, so the private
        // mOnValueChangeListener field is read by reflection and called with the old and new
        // values; the panel's own record of the choice then matches the wheel.
        val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }.get(wheel) as NumberPicker.OnValueChangeListener
        val old = wheel.value
        wheel.value = index
        listener.onValueChange(wheel, old, index)
        // Clicks the panel's confirm button and then idles, so the chosen value reaches the form
        // before the next step.
        withText(panel, "确定").performClick()
        idle()
    }

    /**
     * Re-picks the wheel's current value, which accepts whatever the panel opened on, for example
     * the default date.
     */
    private fun submitPicker(act: Activity) = pick(act, views(act.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) }).filterIsInstance<NumberPicker>().first().value)

    /** The message dialog on screen (MsgDialog shows its own Dialog: the fragment has no view). */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tv_message) != null }

    /** The message of the dialog on screen; [confirm] clicks its confirm (else its cancel) button. */
    private fun answer(confirm: Boolean = true): String {
        // The dialog may only appear after a server reply, so this waits instead of reading it
        // straight away.
        waitFor { dialog() != null }
        val d = dialog()!!
        val msg = d.findViewById<TextView>(R.id.tv_message).text.toString()
        d.findViewById<View>(if (confirm) R.id.btn_confirm else R.id.btn_cancel).performClick()
        idle()
        return msg
    }

    /**
     * Runs only the main-looper tasks that are due now; delayed work such as a row's collapse
     * needs idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openCourses(): SecondActivity {
        login()
        // the home page's agency switch, as the app does once the coach's agencies are loaded
        com.base.util.UserInfoUtil.getInstance().setAgencyId(1)
        val act = openPage(AllCoursePage::class.java)
        // The first tab's known course showing means the list has loaded before any test touches
        // it.
        waitFor { "暑期蛙泳速成班" in texts(tab(act, 1).view!!) }
        return act
    }

    private fun openForm(act: SecondActivity): CourseApplyPage {
        withText(act.window.decorView, "开课申请").performClick()
        idle()
        val page = top(act, CourseApplyPage::class.java)!!
        // A non-null agencies list shows that the form's agency data has arrived; the agency
        // picker in fillHeader depends on it.
        waitFor { page.agencies != null }
        return page
    }

    /**
     * Sets the text directly, without key events; text watchers still run because setText notifies
     * them.
     */
    private fun EditText.type(s: String) = setText(s)

    /**
     * The subject is picked before the type because the type picker refuses to open until a
     * subject is chosen. Index 0 for subject, 3 for type and 0 for agency produce the values
     * asserted in the submit test.
     */
    private fun fillHeader(act: SecondActivity, page: CourseApplyPage, name: String) {
        val v = page.view!!
        v.findViewById<EditText>(R.id.etCourseName).type(name)
        v.findViewById<View>(R.id.subjectSelect).performClick(); idle(); pick(act, 0)
        v.findViewById<View>(R.id.typeSelect).performClick(); idle(); pick(act, 3)
        v.findViewById<EditText>(R.id.etTotalHours).type("6")
        v.findViewById<View>(R.id.agencySelect).performClick(); idle(); pick(act, 0)
        v.findViewById<EditText>(R.id.etMinAge).type("5")
        v.findViewById<EditText>(R.id.etMaxAge).type("9")
        v.findViewById<EditText>(R.id.etRecruitNum).type("10")
        v.findViewById<EditText>(R.id.etMinApplyNum).type("3")
        v.findViewById<View>(R.id.openDateSelect).performClick(); idle(); submitPicker(act)
        v.findViewById<EditText>(R.id.etOriginalPrice).type("1200")
        v.findViewById<EditText>(R.id.etDiscountPrice).type("999.9")
        v.findViewById<EditText>(R.id.etCourseAbstract).type("仰泳入门")
        v.findViewById<EditText>(R.id.etCourseOutline).type("仰卧漂浮、打腿")
        v.findViewById<EditText>(R.id.etCourseNote).type("自备泳镜")
    }

    /** Picks a cover the way the page gets one back: a crop result, then compression. */
    private fun pickCover(page: CourseApplyPage) {
        page.view!!.findViewById<View>(R.id.ivCourseImage).performClick()
        idle()
        // Writes a 40×30 PNG into the cache directory to stand as the cropper's output file.
        val png = File(app.cacheDir, "cover.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Delivers the crop result directly, with REQUEST_CROP and the output URI in the extra
        // that UCrop uses.
        page.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png)))
        // coverFile is set only when compression finishes in the background, so this waits for it.
        waitFor { page.coverFile != null }
    }

    /**
     * Rows are numbered from 1, so row n is child n-1 of the plan view.
     */
    private fun classRow(page: CourseApplyPage, n: Int) = page.view!!.findViewById<ViewGroup>(R.id.classPlanView).getChildAt(n - 1)

    /**
     * The room index selects from the classroom picker. The time popup is confirmed with its
     * defaults, which show as 08:00 to 12:00 in the asserts.
     */
    private fun fillRow(act: SecondActivity, page: CourseApplyPage, n: Int, content: String, room: Int) {
        val r = classRow(page, n)
        r.findViewById<EditText>(R.id.et_class_content).type(content)
        r.findViewById<View>(R.id.classRoomSelect).performClick(); idle(); pick(act, room)
        r.findViewById<EditText>(R.id.et_class_hour).type("2")
        r.findViewById<View>(R.id.class_date_view).performClick(); idle(); submitPicker(act)
        r.findViewById<View>(R.id.class_time_view).performClick(); idle()
        timePopup(page).findViewById<View>(R.id.btn_confirm).performClick()
        idle()
    }

    /**
     * The popup is held in a private field, so it is reached by reflection.
     */
    private fun timePopup(page: CourseApplyPage) = (CourseApplyPage::class.java.getDeclaredField("timeRangePopup").apply { isAccessible = true }.get(page) as ClassTimeRangePopup).popupWindowView

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    // ---- jobs ----

    @Test
    fun allCourses_fiveTabsListTheirCoursesRefreshAndCancel() {
        val act = openCourses()
        assertTrue(texts(act.findViewById(R.id.tabLayout)).containsAll(listOf("申请中", "正在开课", "课程结束", "在售", "待售")))
        val names = listOf("暑期蛙泳速成班", "少儿游泳启蒙班", "冬季游泳体验班", "自由泳提高班", "亲子游泳班")
        // Holds the expected operation button for each tab, with tab n at index n-1: cancel on tab
        // 1, view on tabs 2 to 4, and edit on tab 5.
        val buttons = listOf("取消开课", "查看", "查看", "查看", "编辑")
        for (n in 1..5) {
            // tab sets the pager's current item, which makes the page load; each tab is awaited
            // separately.
            waitFor { names[n - 1] in texts(tab(act, n).view!!) }
            assertTrue(texts(row(tab(act, n), names[n - 1])).contains(buttons[n - 1]))
        }
        assertTrue(texts(row(tab(act, 1), names[0])).containsAll(listOf("小班教学", "适用年龄: 6-10", "消课方式: 按课次")))
        // on sale: signed students over places (no limit set)
        assertTrue(texts(row(tab(act, 4), names[3])).contains("1/无限人"))
        // A course listed on tab 4 must not also appear on tab 2, because each tab shows only the
        // courses in its own state.
        assertFalse("自由泳提高班" in texts(tab(act, 2).view!!))

        // pull to refresh shows what the server has now, fifteen a page; load more brings the rest
        val first = server.data().row("course_applies", "apply_id", 1)!!
        // Copies row 1 with ids 2 to 16, which gives 16 rows. At fifteen per page, the refresh
        // shows 15 and a single load-more adds the 16th.
        for (i in 2..16) server.data().table("course_applies").add(first.deepCopy().apply { addProperty("apply_id", i); addProperty("course_name", "申请$i") })
        val list = tab(act, 1).view!!.findViewById<DataRecycler>(R.id.dataRecycler)
        val rows = list.recyclerview.adapter as CourseListAdapter
        list.refreshLayout.autoRefresh()
        waitFor { rows.data.size == 15 }
        list.refreshLayout.autoLoadMore()
        waitFor { rows.data.size == 16 }

        // tab 1 cancels an application once confirmed
        row(tab(act, 1), "暑期蛙泳速成班").findViewById<View>(R.id.btn_operation).performClick()
        idle()
        // Cancelling shows two dialogs in turn, the question and then the result, and answer
        // confirms each of them.
        assertEquals("取消开课申请将删除此条开课信息\n确认删除吗?", answer())
        assertEquals("已取消开课申请", answer())
        assertFalse("暑期蛙泳速成班" in texts(tab(act, 1).view!!))
        // The rows still in the copies' state are exactly 申请2 to 申请16 in order, so the cancel
        // removed only row 1.
        assertEquals((2..16).map { "申请$it" }, server.data().rows("course_applies", "apply_state", "审核中").map { it["course_name"].asString })
    }

    @Test
    fun courseDetails_openWithTheirDataStudentsAndSessions() {
        val act = openCourses()
        waitFor { "少儿游泳启蒙班" in texts(tab(act, 2).view!!) }
        row(tab(act, 2), "少儿游泳启蒙班").findViewById<View>(R.id.btn_operation).performClick()
        // The detail page fills in after its own request, so this waits for a student row before
        // reading the texts.
        waitFor { top(act, CourseTeachingDetail::class.java)?.view?.let { "王乐乐" in texts(it) } == true }
        val teaching = texts(top(act, CourseTeachingDetail::class.java)!!.view!!)
        assertTrue(teaching.containsAll(listOf("少儿游泳启蒙班", "10 课时", "2 人", "一对二", "4-6岁", "按课次", "8 课时", "赵小雨", "9 课时", "2")))
        // Back returns to the list activity, so the next tab's row can be clicked.
        act.onBackPressed(); idle()

        waitFor { "冬季游泳体验班" in texts(tab(act, 3).view!!) }
        row(tab(act, 3), "冬季游泳体验班").findViewById<View>(R.id.btn_operation).performClick()
        waitFor { top(act, CourseCompeteDetail::class.java)?.view?.let { "陈浩然" in texts(it) } == true }
        assertTrue(texts(top(act, CourseCompeteDetail::class.java)!!.view!!).containsAll(listOf("冬季游泳体验班", "2024-01-06", "1 人", "小班教学", "按课时", "6 课时")))
        act.onBackPressed(); idle()

        waitFor { "自由泳提高班" in texts(tab(act, 4).view!!) }
        row(tab(act, 4), "自由泳提高班").findViewById<View>(R.id.btn_operation).performClick()
        waitFor { top(act, CourseSellingDetail::class.java)?.view?.let { "课时: 12" in texts(it) } == true }
        val selling = top(act, CourseSellingDetail::class.java)!!.view!!
        assertTrue(texts(selling).containsAll(listOf("自由泳提高班", "¥2400.00", "| 按课次", "年龄阶段: 7-12岁", "课程类型: 一对一")))
        selling.findViewById<View>(R.id.tvLookCourseDetail).performClick()
        // The sessions page opens from the selling detail's link and loads its sessions
        // separately.
        waitFor { top(act, CourseInfoAct::class.java)?.view?.let { "B区标准池" in texts(it) } == true }
        val sessions = top(act, CourseInfoAct::class.java)!!.view!!
        assertTrue(texts(sessions).containsAll(listOf("第一节：", "2024-03-09", "1个")))
        assertEquals("15:00 - 16:30", sessions.findViewById<TextView>(R.id.tv_classdate).text.toString())
    }

    @Test
    fun applyForm_submitsTheFormAndTheListShowsIt() {
        val act = openCourses()
        val page = openForm(act)
        fillHeader(act, page, "仰泳入门班")
        val v = page.view!!
        // The picker indices in fillHeader resolve to these subject, type and agency names.
        assertEquals(listOf("游泳", "小班教学", "蓝海游泳馆"), listOf(text(v, R.id.tvSubject), text(v, R.id.tvCourseType), text(v, R.id.tvAgency)))
        pickCover(page)
        fillRow(act, page, 1, "仰卧漂浮", 1)
        assertEquals("B区标准池", text(classRow(page, 1), R.id.tv_class_room))
        assertEquals("08:00 —— 12:00", text(classRow(page, 1), R.id.tv_class_time))
        // Row 1 (room 1, 2 hours) gives a total rent of 120.
        assertEquals("¥120.00", text(v, R.id.tvTotalRent))

        // a second row is added, filled, then deleted after confirming (it collapses first)
        v.findViewById<View>(R.id.btnAddClass).performClick(); idle()
        assertEquals("第二课", text(classRow(page, 2), R.id.label_class_num))
        fillRow(act, page, 2, "打腿", 0)
        // Row 2 (room 0, 2 hours) adds 80, which brings the total to 200.
        assertEquals("¥200.00", text(v, R.id.tvTotalRent))
        classRow(page, 2).findViewById<View>(R.id.iv_delete_item).performClick(); idle()
        assertEquals("确认删除此条课次信息吗", answer())
        // The deleted row collapses before it is removed, so 600 ms of delayed looper time are run
        // before the rows are counted; the total then falls back to 120.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(1, v.findViewById<ViewGroup>(R.id.classPlanView).childCount)
        assertEquals("¥120.00", text(v, R.id.tvTotalRent))

        v.findViewById<View>(R.id.btnApply).performClick()
        assertEquals("已提交成功，请等待审核", answer())
        waitFor { "仰泳入门班" in texts(tab(act, 1).view!!) }
        assertEquals(null, top(act, CourseApplyPage::class.java))
        val stored = server.data().row("course_applies", "course_name", "仰泳入门班")!!
        // The pickers are stored as ids, not names, and the discount price keeps the text as
        // typed.
        assertEquals(listOf("1", "4", "11", "999.9", "6"), listOf("classmanage_id", "course_type", "bargainer_id", "course_offerprice", "course_totalhours").map { stored[it].asString })
        val plan = stored.getAsJsonArray("curriculum_list").single() as JsonObject
        // Room index 1 is stored as classroom_id 2, and the default time range is stored as two
        // strings.
        assertEquals(listOf("2", "08:00", "12:00", "仰卧漂浮"), listOf("classroom_id", "period_start_str", "period_end_str", "curriculum_content").map { plan[it].asString })
        // The photo field holds a server URL; removing the base URL gives the upload's key, and a
        // non-empty upload shows that the compressed cover was sent.
        assertTrue(server.data().upload(stored["course_photo"].asString.substringAfter(server.baseUrl()))!!.bytes.isNotEmpty())
    }

    @Test
    fun applyForm_editModeIsFilledFromTheStoredCourse() {
        val act = openCourses()
        waitFor { "亲子游泳班" in texts(tab(act, 5).view!!) }
        // The edit button on tab 5 opens the same form, filled from the stored course.
        row(tab(act, 5), "亲子游泳班").findViewById<View>(R.id.btn_operation).performClick(); idle()
        val page = top(act, CourseApplyPage::class.java)!!
        waitFor { page.view!!.findViewById<EditText>(R.id.etCourseName).text.toString() == "亲子游泳班" }
        val v = page.view!!
        // In edit mode the course name cannot be changed.
        assertFalse(v.findViewById<EditText>(R.id.etCourseName).isEnabled)
        assertEquals(listOf("游泳", "一对二", "蓝海游泳馆", "4", "700.00", "2024-06-01", "家长陪同入水，培养水感"),
                listOf(R.id.tvSubject, R.id.tvCourseType, R.id.tvAgency, R.id.etTotalHours, R.id.etDiscountPrice, R.id.tvCourseDate, R.id.etCourseAbstract).map { text(v, it) })
        val r = classRow(page, 1)
        assertEquals(listOf("认识水", "A区浅水池", "1", "2024-06-01", "10:00 —— 11:00"),
                listOf(R.id.et_class_content, R.id.tv_class_room, R.id.et_class_hour, R.id.tv_class_date, R.id.tv_class_time).map { text(r, it) })
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    fun applyForm_missingFieldsAreNamedInOrder() {
        val act = openCourses()
        val page = openForm(act)
        val v = page.view!!
        // Opening the type picker before a subject is chosen shows a message instead of the
        // picker.
        v.findViewById<View>(R.id.typeSelect).performClick(); idle()
        assertEquals("请先选择科目分类", answer())
        v.findViewById<View>(R.id.btnApply).performClick()
        assertEquals("请输入课程名称", answer())
        v.findViewById<EditText>(R.id.etCourseName).type("仰泳入门班")
        v.findViewById<View>(R.id.btnApply).performClick()
        assertEquals("请选择课程所属科目", answer())
        fillHeader(act, page, "仰泳入门班")
        v.findViewById<View>(R.id.btnApply).performClick()
        assertEquals("请选择课程封面图片", answer())
        pickCover(page)
        v.findViewById<View>(R.id.btnApply).performClick()
        assertEquals("请编辑第一课的内容", answer())
        classRow(page, 1).findViewById<EditText>(R.id.et_class_content).type("仰卧漂浮")
        v.findViewById<View>(R.id.btnApply).performClick()
        assertEquals("请选择第一课的上课教室", answer())
        classRow(page, 1).findViewById<View>(R.id.classRoomSelect).performClick(); idle(); pick(act, 0)
        v.findViewById<View>(R.id.btnApply).performClick()
        assertEquals("请输入第一课的课时", answer())
        // None of the failed submits stored a row.
        assertEquals(null, server.data().row("course_applies", "course_name", "仰泳入门班"))
    }

    @Test
    fun applyForm_timeLandsInTheClickedRowAfterAnEarlierRowIsDeleted() {
        val act = openCourses()
        val page = openForm(act)
        val v = page.view!!
        // Two clicks give three rows. Deleting row 2 moves the old row 3 into second place, and it
        // is relabelled.
        repeat(2) { v.findViewById<View>(R.id.btnAddClass).performClick(); idle() }
        classRow(page, 2).findViewById<View>(R.id.iv_delete_item).performClick(); idle()
        answer()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("第二课", text(classRow(page, 2), R.id.label_class_num))
        classRow(page, 2).findViewById<View>(R.id.class_time_view).performClick(); idle()
        // The time must land in the row that was clicked, even though its position changed when
        // the earlier row was deleted.
        timePopup(page).findViewById<View>(R.id.btn_confirm).performClick(); idle()
        assertEquals("08:00 —— 12:00", text(classRow(page, 2), R.id.tv_class_time))
        // Row 1 was never given a time, so it must stay empty.
        assertEquals("", text(classRow(page, 1), R.id.tv_class_time))
    }

    @Test
    fun applyForm_aCropResultThatCannotBeCompressedLeavesTheFormUsable() {
        val errors = ArrayList<Throwable>()
        // Errors that RxJava cannot deliver are collected here; the finally block restores the
        // default handler so that later tests are unaffected.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val page = openForm(openCourses())
            page.view!!.findViewById<View>(R.id.ivCourseImage).performClick()
            idle()
            // Gives a content URI that the page cannot read as the crop output.
            page.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.parse("content://media/external/images/media/7")))
            // A normal cover pick afterwards must still succeed, which shows the form still works.
            pickCover(page)
        } finally {
            RxJavaPlugins.reset()
        }
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun applyForm_leavingAsksFirstAndCancelStays() {
        val act = openCourses()
        openForm(act)
        act.onBackPressed(); idle()
        // Cancelling the leave question keeps the form open; the second back press is confirmed
        // and closes it.
        assertEquals("是否退出申请", answer(confirm = false))
        assertTrue(top(act, CourseApplyPage::class.java) != null)
        act.onBackPressed(); idle()
        answer()
        assertEquals(null, top(act, CourseApplyPage::class.java))
    }
}
