package com.qualedor.isport.coach.agency

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.base.activity.SingleBigImageAct
import com.base.page.SecondActivity
import com.base.util.UserInfoUtil
import com.base.widget.StateView
import com.blankj.utilcode.util.CacheUtils
import com.google.gson.JsonParser
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.server.CoachServer
import com.qualedor.isport.coach.ui.agency.AgencyApplyPage
import com.qualedor.isport.coach.ui.agency.AgencyDetailPage
import com.qualedor.isport.coach.ui.agency.MyAgencyPage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.weltator.lib.util.AreaUtil
import me.iwf.photopicker.PhotoPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** Issue 7 (native graphics: the photo grid decodes its files with ImageDecoder): the coach's agencies (paged list, detail, retry) and applying to join an agency. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AgencyTest : AppTest() {

    /** The user store is a static of the app kept across tests in one sandbox: each test starts logged out. */
    @Before
    fun loggedOut() = UserInfoUtil.getInstance().clearData()

    /**
     * Depth-first, the view itself before its children, each subtree in child order; pick depends
     * on this order to pair its indexes with wheels.
     */
    private fun descendants(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())

    private fun SecondActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Lays a list out at a phone's size so its rows exist. */
    private fun rows(list: RecyclerView, position: Int = 0): RecyclerView {
        // The scroll is requested before the hand-made measure and layout, so that pass places the
        // rows around position (e.g. 17 in the paged test); the children that names and
        // findViewHolderForAdapterPosition read exist only after it.
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The photo cell at adapter [position] (a list's child order need not follow it after an insert). */
    private fun cell(grid: RecyclerView, position: Int) = rows(grid).findViewHolderForAdapterPosition(position)!!.itemView

    /** Turns the wheels of the picker on top of [activity] to [index] and confirms. */
    private fun pick(activity: Activity, vararg index: Int) {
        // The picker just opened is taken to be the last child added to the activity's content
        // view.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val picker = content.getChildAt(content.childCount - 1)
        // setValueInternal is private in NumberPicker; calling it with notify true tells the
        // wheel's change listener the value, as a scroll coming to rest would.
        val turn = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
        turn.isAccessible = true
        val wheels = descendants(picker).filterIsInstance<NumberPicker>()
        // index[i] goes to the i-th wheel in depth-first order, e.g. pick(page, 0, 2, 0) sets
        // three area wheels; more indexes than wheels throws.
        index.forEachIndexed { i, value -> turn.invoke(wheels[i], value, true) }
        // Confirms with the first TextView whose text is the confirm label; first throws if the
        // picker has none.
        descendants(picker).filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
    }

    private fun dialog(): String {
        // Keeps polling while the latest dialog is hidden or has no message view, up to waitFor's
        // default 8 s.
        waitFor { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.tv_message) != null } == true }   // not the loading one
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString()
    }

    private fun confirmDialog() {
        // Clicks confirm on the latest dialog and waits until it is no longer showing, so the next
        // dialog() call cannot read this one again.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    /**
     * Reads only the list's current children in child order, so the list must first go through
     * rows.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_agency_name).text.toString() }

    @Test
    fun myAgenciesArePagedAndARowOpensItsDetail() {
        login()
        for (i in 1..16) {   // 16 more agencies the coach works at: 18 rows, two pages of 15
            server.data().table("agencies").add(JsonParser().parse("""{"agency_id": ${100 + i}, "agency_name": "分馆$i", "imageurl": [], "main_project": []}"""))
            server.data().table("bargainers").add(JsonParser().parse("""{"bargainer_id": ${1000 + i}, "member_id": 1, "agency_id": ${100 + i}, "personnel_status": "2"}"""))
        }
        val page = openPage(MyAgencyPage::class.java)
        val list = page.findViewById<RecyclerView>(R.id.recycler)
        // The first page holds 15 of the 18 rows.
        waitFor { list.adapter?.itemCount == 15 }
        // The first row is the agency added last in the loop.
        assertEquals("分馆16", names(rows(list))[0])
        // Triggers loading the second page: 15 + 3 = 18 rows.
        page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        waitFor { list.adapter?.itemCount == 18 }
        // Position 17 is the last row; rows scrolls to it so its holder exists before the click.
        rows(list, 17).findViewHolderForAdapterPosition(17)!!.itemView.performClick()
        // The detail fills in asynchronously; the wait ends once its name field shows the expected
        // agency, and only then are its texts read.
        waitFor { page.supportFragmentManager.fragments.any { it is AgencyDetailPage && it.view?.findViewById<TextView>(R.id.tvAgencyName)?.text == "蓝海游泳馆" } }
        val detail = page.supportFragmentManager.fragments.first { it is AgencyDetailPage }.view!!
        val texts = texts(detail)
        for (t in listOf("蓝海游泳馆", "游泳", "广州市天河区体育西路88号", "09:00-21:00", "陈经理", "020-38881234", "已通过")) assertTrue(t, t in texts)
        assertEquals(2, detail.findViewById<ViewGroup>(R.id.agencyPictureView).childCount)
    }

    @Test
    fun aFailedLoadShowsTheRetryView() {
        login()
        val port = server.port()
        server.stop()
        val page = openPage(MyAgencyPage::class.java)
        val error = page.findViewById<StateView>(R.id.stateView).findViewById<View>(R.id.tv_net_error)
        waitFor { error.isShown }
        // Restarted on the same port, because BaseUrl and the Retrofit config still point at it.
        server = CoachServer.start(port)
        var retry: View = error
        // Climbs from the error text to its nearest ancestor with a click listener, the view that
        // takes the retry click.
        while (!retry.hasOnClickListeners()) retry = retry.parent as View
        retry.performClick()
        val list = page.findViewById<RecyclerView>(R.id.recycler)
        // Waits for both the two rows and the list being shown, so the error state has given way.
        waitFor { list.adapter?.itemCount == 2 && list.isShown }
        assertEquals(listOf("飞跃篮球训练营", "蓝海游泳馆"), names(rows(list)))
    }

    /**
     * Writes a 40×30 PNG into the cache directory and returns its path, a real image for the grid
     * to decode.
     */
    private fun photo(name: String): String = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    @Test
    fun applyToJoinAnAgencyAndTheApplicationIsListed() {
        login()
        AreaUtil.getInstance().loadAreaData(Retrofits.request().getProvincesData())   // as MainActivity does at start
        // getProvinceText throws until the areas have loaded, so runCatching turns it into a
        // readiness check.
        waitFor { runCatching { AreaUtil.getInstance().getProvinceText(0) }.isSuccess }
        val page = openPage(AgencyApplyPage::class.java)
        waitFor { page.text(R.id.etName) == "张伟" }   // prefilled from the coach's record
        assertEquals(listOf("男", "1988-05-12", "13800138001"), listOf(page.text(R.id.tvSex), page.text(R.id.tvBirth), page.text(R.id.etContactNum)))

        // Each submit shows the message for the first missing field; the test fills the fields in
        // the order those messages ask for.
        page.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("请选择要申请的机构", dialog())
        confirmDialog()
        page.findViewById<View>(R.id.agencySelect).performClick()
        pick(page, 2)
        page.findViewById<View>(R.id.subjectSelect).performClick()
        pick(page, 0)
        assertEquals(listOf("星光体操中心", "体操"), listOf(page.text(R.id.tvAgencySelected), page.text(R.id.tvSubject)))
        page.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("请选择您的服务区域", dialog())
        confirmDialog()
        page.findViewById<View>(R.id.areaSelect).performClick()
        pick(page, 0, 2, 0)   // 广东省 东莞市, a city without districts
        assertEquals("东莞市", page.text(R.id.tvTeachArea))
        page.findViewById<EditText>(R.id.etAbstract).setText("体操教学五年")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("请选择图片资料上传", dialog())
        confirmDialog()

        val grid = page.findViewById<RecyclerView>(R.id.imgRecycler)
        // One cell before any photo is added; clicking its photo view starts the picker for a
        // result.
        waitFor { grid.adapter?.itemCount == 1 }
        cell(grid, 0).findViewById<View>(R.id.iv_photo).performClick()
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(9, picker.intent.getIntExtra("MAX_COUNT", 0))
        // The picker's result is delivered by hand with two generated PNG paths, giving 3 cells.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, arrayListOf(photo("a.png"), photo("b.png"))))
        waitFor { grid.adapter?.itemCount == 3 }
        // With photos in place, cell 0 now opens the full-size viewer instead of the picker.
        cell(grid, 0).findViewById<View>(R.id.iv_photo).performClick()
        assertEquals(SingleBigImageAct::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // Deleting the photo in cell 1 asks first; after confirming, the count drops from 3 to 2.
        cell(grid, 1).findViewById<View>(R.id.iv_delete_photo).performClick()
        assertEquals("确认删除这张图片吗?", dialog())
        confirmDialog()
        waitFor { grid.adapter!!.itemCount == 2 }

        page.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("申请已提交，请等待机构审核", dialog())
        // single() requires exactly one stored application for agency 3.
        val applied = server.data().rows("bargainers", "agency_id", 3).single()
        // Each stored field is compared as a string via asString, the area code and name coming
        // from the three area wheels.
        assertEquals(listOf("1", "1", "4", "441900", "广东省 东莞市", "体操教学五年"),
                listOf("member_id", "personnel_status", "classmanage_id", "area_code", "area_name", "introduction").map { applied.get(it).asString })
        // One material, matching the one photo left in the grid after the delete.
        assertEquals(1, applied.getAsJsonArray("materials").size())
        confirmDialog()
        // Confirming the success dialog finishes the page.
        assertTrue(page.isFinishing)

        val mine = openPage(MyAgencyPage::class.java)
        val list = mine.findViewById<RecyclerView>(R.id.recycler)
        // Three rows: the two the coach already had plus the new application, which comes first.
        waitFor { list.adapter?.itemCount == 3 }
        assertEquals("星光体操中心", names(rows(list))[0])
        list.getChildAt(0).performClick()
        // The new application's detail shows its pending status.
        waitFor { mine.supportFragmentManager.fragments.any { it is AgencyDetailPage && "审核中" in texts(it.view!!) } }
    }

    @Test
    fun aPictureThatCannotBeCompressedIsToldAndLeavesTheGridAsItWas() {
        login()
        val page = openPage(AgencyApplyPage::class.java)
        val grid = page.findViewById<RecyclerView>(R.id.imgRecycler)
        waitFor { grid.adapter?.itemCount == 1 }
        cell(grid, 0).findViewById<View>(R.id.iv_photo).performClick()
        // over the 300 KB that Luban passes as it is, and no picture in it
        val broken = File(app.cacheDir, "broken.jpg").apply { writeBytes(ByteArray(400 * 1024) { it.toByte() }) }.path
        // The unreadable file is returned as the picker's only selection.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, arrayListOf(broken)))
        waitFor { ShadowToast.getTextOfLatestToast() == "图片处理失败，请重新选择" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))   // the loading dialog stays up for a page's first second
        // Once the failure is handled, the loading dialog fragment must no longer be added.
        assertFalse((page.supportFragmentManager.fragments.first { it is AgencyApplyPage } as AgencyApplyPage).loadDialog!!.isAdded)
        // Still only the starting cell: the failed picture added nothing.
        assertEquals(1, grid.adapter!!.itemCount)
    }

    @Test
    fun areasFailingOnAFirstLaunchAreAskedForAgainAfterAPause() {
        login()
        val port = server.port()
        server.stop()   // offline, and no areas cached yet
        val calls = AtomicInteger()
        try {
            // doOnSubscribe counts each subscription, so every request AreaUtil makes for the
            // areas adds one.
            AreaUtil.getInstance().loadAreaData(Retrofits.request().getProvincesData().doOnSubscribe { calls.incrementAndGet() })
            waitFor { calls.get() > 0 }
            // Half a second of real time and an idle main looper bring no second request, so calls
            // stays at 1.
            Thread.sleep(500); shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, calls.get())
        } finally {
            // Restarted in finally, so the @After stop finds a running server even if an assertion
            // above fails.
            server = CoachServer.start(port)
        }
        // Advancing the looper's clock by 5 s lets the deferred request run; the count of 2 shows
        // it was asked exactly once more.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        // The loaded areas end up cached under areaInfo.
        waitFor { CacheUtils.getInstance().getString("areaInfo", "").isNotEmpty() }
        assertEquals(2, calls.get())
    }

    @Test
    fun aSecondApplicationToTheSameAgencyIsRefused() {
        login()
        AreaUtil.getInstance().loadAreaData(Retrofits.request().getProvincesData())
        waitFor { runCatching { AreaUtil.getInstance().getProvinceText(0) }.isSuccess }
        val page = openPage(AgencyApplyPage::class.java)
        waitFor { page.text(R.id.etName) == "张伟" }
        // Every wheel of each selector gets its first item; the refusal and the row count below
        // show this agency already has a row for member 1.
        for ((id, wheels) in listOf(R.id.agencySelect to intArrayOf(0), R.id.subjectSelect to intArrayOf(0), R.id.areaSelect to intArrayOf(0, 0, 0))) {
            page.findViewById<View>(id).performClick()
            pick(page, *wheels)
        }
        page.findViewById<EditText>(R.id.etAbstract).setText("游泳")
        val grid = page.findViewById<RecyclerView>(R.id.imgRecycler)
        waitFor { grid.adapter?.itemCount == 1 }
        cell(grid, 0).findViewById<View>(R.id.iv_photo).performClick()
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, arrayListOf(photo("c.png"))))
        waitFor { grid.adapter?.itemCount == 2 }
        page.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("您已申请过该机构，请勿重复申请", dialog())
        // Still one row for member 1 at agency 1: the refused application stored nothing.
        assertEquals(1, server.data().rows("bargainers", "agency_id", 1).count { it.get("member_id").asString == "1" })
    }
}
