/*
 * Robolectric tests that drive the coach's Mine pages, the work menu and the salary page against
 * the in-process server that AppTest provides, checking both what each page shows and the rows the
 * server stores. Each test opens a page through openPage and finds the newest fragment of a type
 * with page. It then acts on views by id and drains the main looper with idle after every action,
 * so posted work has run before an assertion. Checks that depend on a server reply are wrapped in
 * waitFor. Dialogs, toasts, popups and started activities are read and answered through
 * Robolectric shadows.
 */
package com.qualedor.isport.coach.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import com.base.page.SecondActivity
import com.base.util.UserInfoUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.EvaluationInfo
import com.qualedor.isport.coach.constant.coachInfo
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.server.CoachData.str
import com.qualedor.isport.coach.ui.main.HomeWork
import com.qualedor.isport.coach.ui.mine.ApplyExpert
import com.qualedor.isport.coach.ui.mine.ClassHourDetail
import com.qualedor.isport.coach.ui.mine.LeaveDetail
import com.qualedor.isport.coach.ui.mine.MinePage
import com.qualedor.isport.coach.ui.mine.MobileChangeFirstPage
import com.qualedor.isport.coach.ui.mine.MyEvaluation
import com.qualedor.isport.coach.ui.mine.PersonalInfoPage
import com.qualedor.isport.coach.ui.mine.SimpleInfoEdit
import com.qualedor.isport.coach.ui.mine.StudentCount
import com.qualedor.isport.coach.ui.salary.SalaryPage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.weltator.lib.ui.CustomWebView
import com.weltator.lib.ui.huanxin.widget.CustomCenterMenuLabel1
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

/** The coach's own pages under Mine and the salary page (issue 6), against the stand-in server. */
class MinePagesTest : AppTest() {

    /**
     * Runs loginToAgency before every test, so each test starts with it done.
     */
    @Before
    fun coach() = loginToAgency()

    /**
     * Runs every task queued on the main looper; clicks, fragment transactions and activity
     * results post work there, so without this an assertion made right after an action would see
     * the old state.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Reads a seeded row of the members table by member_id; the !! makes a missing row fail the
     * test at once rather than later with a null.
     */
    private fun member(id: Int = 1) = server.data().row("members", "member_id", id)!!
    /**
     * Same lookup in the bargainers table by bargainer_id, used to check what the name edit
     * stores.
     */
    private fun coachRow(id: Int = 11) = server.data().row("bargainers", "bargainer_id", id)!!
    /**
     * Pages pushed later come later in the fragment list, so the last match is the newest page of
     * type T; throws if the activity holds none.
     */
    private inline fun <reified T : Fragment> SecondActivity.page(): T = supportFragmentManager.fragments.last { it is T } as T
    /**
     * The !! fails if the fragment has no view yet or any more, as when it has been popped.
     */
    private inline fun <reified V : View> Fragment.view(id: Int): V = view!!.findViewById(id)
    private fun Fragment.text(id: Int) = view<TextView>(id).text.toString()
    /**
     * Clicks and then idles, so the click's posted work has finished before the caller goes on.
     */
    private fun Fragment.click(id: Int) { view<View>(id).performClick(); idle() }
    /**
     * Sets the text only and does not idle; nothing is sent until a button is pressed.
     */
    private fun Fragment.type(id: Int, text: String) = view<EditText>(id).setText(text)
    /**
     * Null unless the latest dialog is still showing, so a waitFor on this text turns true only
     * while a dialog with that message is up, not for one already dismissed.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(com.base.R.id.tv_message)?.text?.toString()
    /**
     * Presses confirm on the latest dialog whether or not it is showing, and fails with a null if
     * no dialog was ever shown.
     */
    private fun confirmDialog() { ShadowDialog.getLatestDialog().findViewById<View>(com.base.R.id.btn_confirm).performClick(); idle() }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Presses an item inside the latest popup window the app has shown, such as the sex or avatar
     * choice.
     */
    private fun popupItem(id: Int) { shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick(); idle() }
    /**
     * Returns PNG bytes of a size by size square filled with one colour; with noise every pixel is
     * a random opaque colour, alpha forced to 0xFF by OR with 0xFF shl 24.
     */
    private fun png(size: Int, color: Int, noise: Boolean = false) = ByteArrayOutputStream().also {
        // The fixed seed 7 gives the same noise, and so the same file size, on every run; an 800
        // pixel noisy image does not compress well, which is what makes it pass 1 MB later.
        val random = java.util.Random(7)
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
            eraseColor(color)
            if (noise) setPixels(IntArray(size * size) { random.nextInt() or (0xFF shl 24) }, 0, size, 0, 0, size, size)
        }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** The personal info page as MinePage opens it: the member_info user as JSON under coachInfo. */
    private fun infoPage(): SecondActivity {
        // Fetches the coach's info with a blocking call and passes the user on as a Gson JSON
        // string under coachInfo, the form the page reads from its arguments.
        val user = Retrofits.request().getPersonalInfo(11).blockingFirst().user
        return openPage(PersonalInfoPage::class.java, Bundle().apply { putString(coachInfo, Gson().toJson(user)) })
    }

    /** Turns the wheels of the picker laid over the page to the given labels, then presses its submit. */
    private fun pick(act: Activity, vararg labels: String) {
        // Collects every NumberPicker under the content view depth-first, so the n-th label is
        // applied to the n-th wheel in layout order, year before month for example.
        val wheels = mutableListOf<NumberPicker>()
        fun walk(v: View) { if (v is NumberPicker) wheels += v else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(act.findViewById(android.R.id.content))
        // Setting value in code does not notify the wheel's listener, so the private listener
        // field is read by reflection and called by hand with the old and new value, as a user's
        // turn would.
        val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
        labels.forEachIndexed { i, label ->
            val wheel = wheels[i]
            val old = wheel.value
            // The label's index in displayedValues becomes the wheel's value; check fails with the
            // wheel's list of labels when the label is absent.
            wheel.value = wheel.displayedValues.indexOf(label).also { check(it >= 0) { "$label not in ${wheel.displayedValues.toList()}" } }
            (listener.get(wheel) as NumberPicker.OnValueChangeListener).onValueChange(wheel, old, wheel.value)
        }
        // Clicks the first TextView reading 确定 found depth-first and stops there; performClick
        // returns false when that view has no listener.
        fun submit(v: View): Boolean = if (v is TextView && v.text == "确定") v.performClick() else v is ViewGroup && (0 until v.childCount).any { submit(v.getChildAt(it)) }
        // Fails when no submit view was found or it had no listener.
        assertTrue(submit(act.findViewById(android.R.id.content)))
        idle()
    }

    /**
     * Checks the seeded coach's name, sex, mobile and signature on the info page, then that
     * choosing the second popup item switches the shown sex and closes the popup.
     */
    @Test
    fun personalInfoShowsTheCoachAndOpensTheSexChoice() {
        val act = infoPage()
        val page = act.page<PersonalInfoPage>()
        assertEquals("张伟", page.text(R.id.tvCoachName))
        assertEquals("男", page.text(R.id.tvCoachSex))
        assertEquals("13800138001", page.text(R.id.tvCoachMobile))
        assertEquals(str(member(), "signature"), page.text(R.id.tvPersonalAbstract))

        // The sex row opens a popup window rather than a new page.
        page.click(R.id.tvCoachSex)
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
        popupItem(com.base.R.id.item_second)
        assertEquals("女", page.text(R.id.tvCoachSex))
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
    }

    /**
     * Native graphics mode makes Bitmap encode and decode real pixels, so PNG bytes and the shown
     * image's colour can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun personalInfoTakesANewAvatarPickedCroppedAndUploaded() {
        val act = infoPage()
        val page = act.page<PersonalInfoPage>()
        // The second item of the avatar popup starts the photo picker for a result.
        page.click(R.id.avatarSelect)
        popupItem(com.base.R.id.item_second)
        // The photo file is written before the picker result names its path.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(png(32, Color.BLUE)) }
        val picker = shadowOf(act).nextStartedActivityForResult
        // The result is delivered for the same intent the page started, so it reaches the page's
        // result handling as the picker's answer.
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("SELECTED_PHOTOS", arrayListOf(photo.path)))
        idle()

        // The crop of the picked photo; the cropped image is written where uCrop would write it.
        val crop = shadowOf(act).nextStartedActivityForResult
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        // The page chooses the crop output path itself; the test writes a red 24 pixel PNG there,
        // different from the blue photo, so the checks below tell the crop from the original.
        val out = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        File(out.path!!).writeBytes(png(24, Color.RED))
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        waitFor { dialogText() == "头像上传成功" }

        val avatar = str(member(), "avatar")
        // The avatar URL stored on the member row serves exactly the cropped bytes, so the upload
        // sent the crop and not the picked photo.
        assertArrayEquals(File(out.path!!).readBytes(), URL(avatar).readBytes())
        // A fresh info request returns that same URL.
        assertEquals(avatar, Retrofits.request().getPersonalInfo(11).blockingFirst().user!!.avatar)
        val shown = (page.view<ImageView>(R.id.ivCoachAvatar).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // A red centre pixel shows the page displays the cropped image.
        assertEquals(Color.RED, shown.getPixel(shown.width / 2, shown.height / 2))
    }

    /**
     * Saving the name must change only the name, on both coach rows, and saving the abstract only
     * the signature; an all-space name is refused and nothing is stored.
     */
    @Test
    fun nameAndAbstractEachSaveTheirOwnField() {
        val act = infoPage()
        val info = act.page<PersonalInfoPage>()
        val signature = str(member(), "signature")

        info.click(R.id.tvCoachName)
        var edit = act.page<SimpleInfoEdit>()
        assertEquals("张伟", edit.text(R.id.editText))
        // Two spaces count as empty: the page refuses them with a dialog, and the stored name
        // below is still the old one.
        edit.type(R.id.editText, "  ")
        // The save action is the edit page's right view at position 0.
        edit.getRightViewAtPos(0)!!.performClick(); idle()
        assertEquals("姓名不可为空", dialogText())
        confirmDialog()
        assertEquals("张伟", str(coachRow(), "bargainer_name"))

        edit.type(R.id.editText, "张伟强")
        edit.getRightViewAtPos(0)!!.performClick()
        waitFor { dialogText() == "修改成功" }
        confirmDialog()
        // Waits until the edit page has been popped after the confirm, before reading the info
        // page.
        waitFor { act.supportFragmentManager.fragments.none { it is SimpleInfoEdit } }
        assertEquals("张伟强", str(coachRow(), "bargainer_name"))
        // Coach row 12 gets the new name as well as row 11.
        assertEquals("张伟强", str(coachRow(12), "bargainer_name"))
        assertEquals("张伟强", info.text(R.id.tvCoachName))
        // The signature on the info page is untouched by the name edit.
        assertEquals(signature, info.text(R.id.tvPersonalAbstract))

        info.click(R.id.abstractView)
        // A new SimpleInfoEdit instance, its type taken from the var edit.
        edit = act.page()
        edit.type(R.id.editText, "擅长自由泳与蛙泳教学")
        edit.getRightViewAtPos(0)!!.performClick()
        waitFor { dialogText() == "修改成功" }
        confirmDialog()
        waitFor { info.text(R.id.tvPersonalAbstract) == "擅长自由泳与蛙泳教学" }
        assertEquals("擅长自由泳与蛙泳教学", str(member(), "signature"))
        assertEquals("张伟强", info.text(R.id.tvCoachName))
        assertEquals("张伟强", str(coachRow(), "bargainer_name"))
        assertEquals("擅长自由泳与蛙泳教学", Retrofits.request().getPersonalInfo(11).blockingFirst().user!!.signature)
    }

    /**
     * Changing the mobile takes two verified steps: a code sent to the old number, then a code
     * sent to the new one, after which the page, the member row and UserInfoUtil all hold the new
     * number.
     */
    @Test
    fun mobileChangesInTwoStepsWithTheCodesSent() {
        val act = infoPage()
        val info = act.page<PersonalInfoPage>()
        info.click(R.id.mobileInfoView)
        val first = act.page<MobileChangeFirstPage>()
        assertEquals("原手机号", first.text(R.id.labelMobile))
        assertEquals("13800138001", first.text(R.id.etMobile))

        first.click(R.id.btnGetCode)
        // Waits until the server has recorded a code for the old number, since the request goes
        // out asynchronously.
        waitFor { server.lastCaptcha("13800138001") != null }
        val code = server.lastCaptcha("13800138001")
        // Types a code sure to differ from the sent one: "111111" when the sent code is "000000",
        // otherwise "000000".
        first.type(R.id.etVerifyCode, if (code == "000000") "111111" else "000000")
        first.click(R.id.btnConfirm)
        waitFor { toast() == "验证码错误或已过期" }
        // A wrong code only shows a toast and leaves the same first page on top.
        assertSame(first, act.page<MobileChangeFirstPage>())

        first.type(R.id.etVerifyCode, code)
        first.click(R.id.btnConfirm)
        // The right code pushes a second page of the same class, told from the first by identity.
        waitFor { act.page<MobileChangeFirstPage>() !== first }
        val second = act.page<MobileChangeFirstPage>()
        assertEquals("新手机号", second.text(R.id.labelMobile))
        assertEquals("确认修改", second.text(R.id.btnConfirm))

        second.type(R.id.etMobile, "13900139010")
        second.click(R.id.btnGetCode)
        waitFor { server.lastCaptcha("13900139010") != null }
        second.type(R.id.etVerifyCode, server.lastCaptcha("13900139010"))
        second.click(R.id.btnConfirm)
        waitFor { dialogText() == "手机号修改成功" }
        confirmDialog()
        // Waits until no mobile page is still added, that is, both steps have been popped.
        waitFor { act.supportFragmentManager.fragments.none { it is MobileChangeFirstPage && it.isAdded } }
        assertEquals("13900139010", info.text(R.id.tvCoachMobile))
        assertEquals("13900139010", str(member(), "mobile"))
        assertEquals("13900139010", UserInfoUtil.getInstance().userMobile)
    }

    /**
     * Posting an expert application checks the course, the fields and the materials in that order.
     * Once all are given, it stores the fields and uploads the small photo unchanged and the large
     * one smaller than its file.
     */
    @Test
    fun expertApplicationIsPrefilledCheckedAndPostedWithItsPhotos() {
        val act = openPage(ApplyExpert::class.java)
        val page = act.page<ApplyExpert>()
        waitFor { page.text(R.id.tvName) == "张伟" }
        assertEquals("男", page.text(R.id.tvSex))
        assertEquals("13800138001", page.text(R.id.tvChatMethod))

        // Nothing is chosen yet, so the course check fires first.
        page.click(R.id.btnPost)
        assertEquals("请选任职科目", toast())
        page.click(R.id.customCourse)
        pick(act, "游泳")
        assertEquals("游泳", page.view<CustomCenterMenuLabel1>(R.id.customCourse).getText())
        page.click(R.id.btnPost)
        // With a course picked, the next check is the position field edtZw.
        assertEquals("请输入职位信息", toast())
        page.type(R.id.edtZw, "少儿游泳主教练")
        page.type(R.id.edtZs, "国家二级游泳运动员证书")
        page.type(R.id.edtJj, "十年少儿游泳教学经验")
        page.click(R.id.btnPost)
        // With the text fields filled, the last check is for photos.
        assertEquals("请上传材料证明", toast())

        // Photos: the grid's add cell opens the picker; a small one goes as it is, a large one is compressed.
        val small = File(app.cacheDir, "small.png").apply { writeBytes(png(32, Color.BLUE)) }
        val large = File(app.cacheDir, "large.png").apply { writeBytes(png(800, Color.GREEN, noise = true)) }
        // The large file must be over 1 MB, so the page takes its compression path for it.
        assertTrue(large.length() > 1024 * 1024)
        val grid = page.view<android.widget.GridView>(com.weltator.lib.R.id.mGrid)
        // Waits until the grid has a child for every adapter item; the last child is the add cell.
        waitFor { grid.childCount == grid.adapter.count }
        assertTrue(clickFirstClickable(grid.getChildAt(grid.childCount - 1)))
        idle()
        popupItem(com.weltator.lib.R.id.rlPhotoAlbum)
        val picker = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("SELECTED_PHOTOS", arrayListOf(small.path, large.path)))
        idle()
        page.click(R.id.btnPost)
        // 20000 goes to waitFor here, which waits until the server has stored an application row
        // for coach 11.
        waitFor(20000) { server.data().row("expert_applies", "bargainer_id", 11) != null }

        val apply = server.data().row("expert_applies", "bargainer_id", 11)!!
        // The picked course is stored as classmanage_id "1".
        assertEquals("1", str(apply, "classmanage_id"))
        assertEquals("少儿游泳主教练", str(apply, "expert_position"))
        assertEquals("国家二级游泳运动员证书", str(apply, "expert_certificate"))
        assertEquals("十年少儿游泳教学经验", str(apply, "expert_desc"))
        // Downloads each stored material URL, in the order the photos were picked.
        val materials = apply.getAsJsonArray("expert_materials").map { URL(it.asString).readBytes() }
        assertEquals(2, materials.size)
        assertArrayEquals(small.readBytes(), materials[0])
        // The large photo arrives smaller than its file, so it was compressed before upload.
        assertTrue(materials[1].size < large.length())
        waitFor { toast() == "申请已提交，请等待审核" }
    }

    /**
     * Depth-first from v, clicks the first view that has a click listener and stops; returns false
     * when none in the tree has one.
     */
    private fun clickFirstClickable(v: View): Boolean =
            if (v.hasOnClickListeners()) v.performClick() else v is ViewGroup && (0 until v.childCount).any { clickFirstClickable(v.getChildAt(it)) }

    /**
     * The seeded evaluations are one five-star, one four-star and two at three stars or below.
     * Each filter tab reloads the list with just those stars and shows its count, and All brings
     * back all four.
     */
    @Test
    fun evaluationsFilterByStarsWithTheirCounts() {
        val act = openPage(MyEvaluation::class.java)
        val page = act.page<MyEvaluation>()
        // Reads the adapter's data afresh on every call and maps each row to its evaluation_star
        // string, so each waitFor sees the list after the latest reload.
        val rows = { (page.view<RecyclerView>(R.id.rvCustom).adapter as com.base.adapter.BaseRecyclerAdapter<*>).data.map { (it as EvaluationInfo).evaluation_star } }
        waitFor { rows().size == 4 }
        assertEquals("五星(1)", page.text(R.id.tvFive))
        assertEquals("四星(1)", page.text(R.id.tvFour))
        assertEquals("三星及以下(2)", page.text(R.id.tvThree))
        assertEquals(5f, page.view<com.willy.ratingbar.BaseRatingBar>(R.id.simpleRatingBar).rating)

        page.click(R.id.tvThree)
        waitFor { rows() == listOf("2", "3") }
        // The selected tab's text turns white while the All tab returns to 0xFF333333.
        assertEquals(0xFFFFFFFF.toInt(), page.view<TextView>(R.id.tvThree).currentTextColor)
        assertEquals(0xFF333333.toInt(), page.view<TextView>(R.id.tvAll).currentTextColor)
        page.click(R.id.tvFive)
        waitFor { rows() == listOf("5") }
        page.click(R.id.tvFour)
        waitFor { rows() == listOf("4") }
        page.click(R.id.tvAll)
        waitFor { rows().size == 4 }
    }

    /**
     * The class-hour page starts empty for the current month; picking 2024 and 03 loads four
     * sessions with their totals, and picking February empties it again.
     */
    @Test
    fun classHoursFollowThePickedMonth() {
        val act = openPage(ClassHourDetail::class.java)
        val page = act.page<ClassHourDetail>()
        // A filled sign count marks that the first load has finished.
        waitFor { page.text(R.id.tvSignNum).isNotEmpty() }
        assertTrue(page.list.isEmpty())   // this month has no classes

        page.click(R.id.llSelectTime)
        // Year wheel first, month wheel second, in the order pick finds them.
        pick(act, "2024", "03")
        waitFor { page.list.size == 4 }
        assertEquals("2024年03月", page.text(R.id.tvTime))
        assertEquals("4", page.text(R.id.tvHour1))
        assertEquals("5小时", page.text(R.id.tvHour2))
        assertEquals("已上课时 2", page.text(R.id.tvHaveHour))
        assertEquals("上课时长 2.0小时", page.text(R.id.tvHaveHour2))
        assertEquals("未签到 3", page.text(R.id.tvSignNum))
        assertEquals(listOf("少儿游泳启蒙班", "少儿游泳启蒙班", "少儿游泳启蒙班", "自由泳提高班"), page.list.map { it.course_name })
        val rv = page.view<RecyclerView>(R.id.rvCustom)
        // The RecyclerView is not laid out in a window here, so it is measured and laid out by
        // hand at 1080 by 2000 to create its row views.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        // The first row shows the course, the session's date and time, and its hours.
        assertEquals(listOf("少儿游泳启蒙班", "2024-03-02 09:00-10:00", "1课时"), texts(rv.getChildAt(0)))

        page.click(R.id.llSelectTime)
        pick(act, "2024", "02")
        // February has no sessions, so the list empties and the hour count goes back to "0".
        waitFor { page.list.isEmpty() && page.text(R.id.tvHour1) == "0" }
    }

    @Test
    fun leavesAndTaughtStudentsPageUntilNoMore() {
        // Ten more leaves and nine more courses than the seed, so each list runs over its page of 10.
        for (i in 1..10) server.data().table("student_leaves").add(JsonObject().apply {
            // Each added leave is for curriculum 1001 and babylibrary_id "502" with approve_state
            // "3"; i fills the day, so i = 1 gives "2024-02-01 10:00:00".
            addProperty("leave_id", "${8100 + i}"); addProperty("curriculum_id", 1001); addProperty("babylibrary_id", "502")
            addProperty("apply_time", "2024-02-%02d 10:00:00".format(i)); addProperty("approve_state", "3"); addProperty("approve_time", "")
        })
        for (i in 1..9) server.data().table("courses").add(JsonObject().apply {
            // Course ids run 111 to 119, all for coach 11 with course_type "4".
            addProperty("course_id", "${110 + i}"); addProperty("bargainer_id", 11); addProperty("course_name", "游泳小班$i"); addProperty("course_type", "4")
        })

        val leaves = openPage(LeaveDetail::class.java).page<LeaveDetail>()
        // Leaves are grouped by month, so the count adds up the rows of every group.
        val count = { leaves.list.sumOf { it.data.size } }
        // The first page stops at 10 rows and reports more to come.
        waitFor { count() == 10 }
        assertTrue(leaves.hasMore)
        // Groups come newest month first.
        assertEquals(listOf("2024年03月", "2024年02月"), leaves.list.map { it.time })
        assertEquals("待审批", leaves.list[0].data[0].status_str)
        // loadMore runs again on every poll until the list holds 13, the ten added plus the seeded
        // rows.
        waitFor { loadMore(leaves.view(R.id.refreshLayout)); count() == 13 }
        assertFalse(leaves.hasMore)
        assertEquals("已拒绝", leaves.list.last().data.last().status_str)
        // With no more pages, autoLoadMore no longer starts a load.
        assertFalse(leaves.view<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())

        val students = openPage(StudentCount::class.java).page<StudentCount>()
        // The taught-students list likewise stops at a first page of 10.
        waitFor { students.list.size == 10 }
        assertTrue(students.hasMore)
        assertEquals(listOf("少儿游泳启蒙班", "一对二", "2"), students.list[0].let { listOf(it.course_name, it.course_type_str, it.total) })
        assertEquals("小班教学", students.list.last().course_type_str)
    }

    /** The pull-up at the list's end: lets the refresh layout's last animation end, then asks for more. */
    private fun loadMore(layout: SmartRefreshLayout) {
        // Advances the main looper clock by one second, so the layout's earlier animation has
        // finished before autoLoadMore is asked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        layout.autoLoadMore()
    }

    /**
     * The timetable menu entry opens a CustomWebView titled 我的课表, whose URL is on the test server.
     * The HTML it serves lists the coach's session and the class 自由泳提高班 but not 篮球基础班.
     */
    @Test
    fun timetableOpensTheStandInPageWithItsTitle() {
        val act = openPage(MinePage::class.java)
        val mine = act.page<MinePage>()
        mine.click(R.id.menuCourseForm)
        waitFor { act.supportFragmentManager.fragments.any { it is CustomWebView } }
        val web = act.page<CustomWebView>()
        // Lets the web page finish setting up its views and load its URL.
        idle()
        assertEquals("我的课表", web.text(com.base.R.id.tv_page_title))
        val url = shadowOf(web.view<WebView>(com.weltator.lib.R.id.webView)).lastLoadedUrl
        assertTrue(url.startsWith(server.baseUrl()))
        // Fetches the loaded URL directly, since the WebView does not render pages here.
        val html = URL(url).readText()
        assertTrue(html.contains("2024-03-02 09:00-10:00") && html.contains("自由泳提高班"))
        assertFalse(html.contains("篮球基础班"))
    }

    /**
     * The 薪资 entry of the work menu opens the salary page, whose list has no data and shows a
     * StateView as its one item.
     */
    @Test
    fun salaryPageOpensFromTheWorkMenuWithItsEmptyView() {
        val act = openPage(HomeWork::class.java)
        val work = act.page<HomeWork>()
        val menu = work.view<RecyclerView>(R.id.menuRecycler)
        // The menu is laid out by hand so its row views exist to be searched.
        menu.measure(0, 0); menu.layout(0, 0, 1080, 2000)
        // Picks the first menu row whose texts include 薪资.
        val salary = (0 until menu.childCount).map { menu.getChildAt(it) }.first { texts(it).contains("薪资") }
        salary.performClick(); idle()
        val page = act.page<SalaryPage>()
        assertEquals("薪资报酬", page.text(com.base.R.id.tv_page_title))
        val list = page.view<RecyclerView>(R.id.dataRecycler)
        assertEquals(0, (list.adapter as com.base.adapter.BaseRecyclerAdapter<*>).data.size)
        // The adapter reports one item with no data: the StateView in its empty-view slot.
        assertEquals(1, list.adapter!!.itemCount)   // the StateView, as the list's empty view
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        assertTrue((list.getChildAt(0) as ViewGroup).getChildAt(0) is com.base.widget.StateView)
    }
}
