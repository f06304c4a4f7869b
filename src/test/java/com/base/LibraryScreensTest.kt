/*
 * Robolectric tests that start the shared library screens the way the app starts them and check
 * what they show. They cover SecondActivity's fragment stack and web pages, the big-image viewers,
 * the chat screen with an order message, StateView's custom views, a WebActivity subclass, and a
 * list that is refreshed and scrolled before its new data arrives. Helpers build SecondActivity
 * intents, read the visible page title, write small PNG files to the cache, run the main looper
 * and collect the texts under a view.
 */
package com.base

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.base.activity.SingleBigImageAct
import com.base.activity.WebActivity
import com.base.fragment.BaseEasyListActivity
import com.base.fragment.BaseFragment
import com.base.page.BigPictureAct
import com.base.page.SecondActivity
import com.base.widget.StateView
import com.blankj.utilcode.util.Utils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.chatrow.ChatRowOrder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.weltator.lib.ui.CustomWebView
import com.weltator.lib.ui.huanxin.ui.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The in-house libraries' own screens, opened as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class LibraryScreensTest {
    /**
     * This is a getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Utils.init runs before each test, so library code that goes through the util helpers can
     * reach the application.
     */
    @Before
    fun initUtils() = Utils.init(app)

    /**
     * Runs every task queued on the main looper, so posted fragment transactions and callbacks
     * finish before a check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds the launch intent SecondActivity reads at start: the fragment class under frag, and
     * its arguments, url and title, under bundle.
     */
    private fun web(url: String, title: String) = Intent(app, SecondActivity::class.java)
            .putExtra("frag", CustomWebView::class.java)
            .putExtra("bundle", Bundle().apply { putString("url", url); putString("title", title) })

    /**
     * Reads the title of the last visible BaseFragment, which is the top page of the stack.
     */
    private fun pageTitle(activity: SecondActivity) =
            (activity.supportFragmentManager.fragments.last { it.isVisible } as BaseFragment)
                    .view!!.findViewById<TextView>(R.id.tv_page_title).text.toString()

    @Test
    fun secondActivityHostsTheGivenFragmentAndMovesThroughItsStack() {
        val controller = Robolectric.buildActivity(SecondActivity::class.java, web("http://127.0.0.1/a", "First")).setup()
        val activity = controller.get()
        // Fragment transactions are posted, so the looper runs before the title is read.
        idle()
        assertEquals("First", pageTitle(activity))
        // lastLoadedUrl shows that the web view got the url from the arguments.
        assertEquals("http://127.0.0.1/a", shadowOf(activity.findViewById<WebView>(com.weltator.lib.R.id.webView)).lastLoadedUrl)

        // A new intent uses other keys, the fragment's class name under fragment and its arguments
        // under bundleData, and pushes a second page on top of the first.
        controller.newIntent(Intent().putExtra("fragment", CustomWebView::class.java.name)
                .putExtra("bundleData", Bundle().apply { putString("url", "http://127.0.0.1/b"); putString("title", "Second") }))
        idle()
        // Two fragments now: First below Second.
        assertEquals(2, activity.supportFragmentManager.fragments.size)
        assertEquals("Second", pageTitle(activity))

        // Back pops Second and shows First again; a second back, with one page left, finishes the
        // activity.
        activity.onBackPressed(); idle()
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        assertEquals("First", pageTitle(activity))
        activity.onBackPressed(); idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webPageWithoutTitleShowsThePageTitle() {
        val activity = Robolectric.buildActivity(SecondActivity::class.java, web("http://127.0.0.1/page", "")).setup().get()
        idle()
        val webView = activity.findViewById<WebView>(com.weltator.lib.R.id.webView)
        // With an empty title argument, the page title starts empty.
        assertEquals("", pageTitle(activity))
        // A WebView whose getTitle returns Report goes to onPageFinished as the loaded page, and
        // its title is expected to fill the empty page title.
        val loaded = object : WebView(activity) { override fun getTitle() = "Report" }
        shadowOf(webView).webViewClient.onPageFinished(loaded, "http://127.0.0.1/page")
        assertEquals("Report", pageTitle(activity))
    }

    /**
     * Writes a 20 by 10 PNG into the cache dir, so the viewers have a real local file to decode.
     */
    private fun imageFile(name: String): File = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun bigImageViewersOpenTheirImages() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SingleBigImageAct.start(host, Uri.fromFile(imageFile("one.png")), ImageView(host))
        // start only launches an intent; the test takes that intent from the host's shadow and
        // builds the viewer with it.
        val started = shadowOf(host).nextStartedActivity
        val single = Robolectric.buildActivity(SingleBigImageAct::class.java, started).setup().get()
        val image = single.findViewById<ImageView>(R.id.iv_big_image)
        // Loading finishes off the main thread, so the check waits up to 100 rounds of 20 ms,
        // about two seconds, and runs the looper each round.
        repeat(100) { if (image.drawable == null) { idle(); Thread.sleep(20) } }
        assertNotNull(image.drawable)

        val urls = arrayListOf(Uri.fromFile(imageFile("a.png")).toString(), Uri.fromFile(imageFile("b.png")).toString())
        // pos 1 should make the banner open on the second of the two urls.
        val pictures = Robolectric.buildActivity(BigPictureAct::class.java,
                Intent(app, BigPictureAct::class.java).putStringArrayListExtra("list", urls).putExtra("pos", 1)).setup().get()
        idle()
        val banner = pictures.findViewById<BGABanner>(R.id.banner_image)
        assertEquals(2, banner.itemCount)
        assertEquals(1, banner.currentItem)
    }

    @Test
    fun chatSendsATextThroughTheChatServiceAndShowsOrders() {
        // Logs in first; the callback ignores the outcome.
        EMClient.getInstance().login("coach_1", "pwd", object : EMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, error: String?) {}
            override fun onProgress(progress: Int, status: String?) {}
        })
        // An order is a text message with OrderName, OrderPrice and OrderCode attributes;
        // OrderName is what ChatActivity's adapter checks.
        val order = EMMessage.createTxtSendMessage("order", "parent_3").apply {
            setAttribute("OrderName", "游泳课"); setAttribute("OrderPrice", "300"); setAttribute("OrderCode", "A100")
        }
        EMClient.getInstance().chatManager().sendMessage(order)

        val activity = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("userId", "parent_3")).setup().get()
        activity.findViewById<EditText>(com.weltator.lib.R.id.etMessage).setText("明天八点上课")
        // The click sends the typed text to parent_3 and refreshes the list.
        activity.findViewById<TextView>(com.weltator.lib.R.id.btnSend).performClick()
        idle()

        val sent = EMClient.getInstance().chatManager().getConversation("parent_3").allMessages
        // The conversation holds the earlier order, then the new text, in the order they were
        // sent.
        assertEquals(listOf("order", "明天八点上课"), sent.map { (it.body as com.hyphenate.chat.EMTextMessageBody).message })
        val list = activity.findViewById<ListView>(com.weltator.lib.R.id.listView)
        // Measuring and laying out the list gives the rows a parent size before they are built.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Row 0 carries OrderName, so it is built as ChatRowOrder; row 1 is plain text and must
        // contain the typed words.
        assertTrue(list.adapter.getView(0, null, list) is ChatRowOrder)
        val row = list.adapter.getView(1, null, list)
        assertTrue(texts(row).contains("明天八点上课"))
    }

    @Test
    fun faceImageLoadsIntoTheViewOfThePage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SingleBigImageAct.start(host, Uri.fromFile(imageFile("face.png")), ImageView(host))
        val page = Robolectric.buildActivity(SingleBigImageAct::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val image = page.findViewById<ImageView>(R.id.iv_big_image)
        // Kept from before the call, so the check can see that showFaceImage put a different
        // drawable in place.
        val shown = image.drawable
        page.showFaceImage(R.id.iv_big_image, R.drawable.icon_default_avatar, 2)
        assertNotSame(shown, image.drawable)
    }

    @Test
    fun customErrorAndEmptyViewsShowInPlaceOfTheBuiltInOnes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val stateView = StateView(activity)
        activity.setContentView(stateView)
        val error = TextView(activity).apply { text = "出错了" }
        // A custom error view and an empty layout are both set before either is shown.
        stateView.setErrorView(error)
        stateView.setEmptyView(R.layout.empty_data_view)
        stateView.showError()
        // showError shows the custom error view; showEmpty then shows the empty layout's text and
        // hides the error view.
        assertTrue(error.isShown)
        stateView.showEmpty()
        assertTrue(stateView.findViewById<View>(R.id.tv_empty_data).isShown)
        assertEquals(false, error.isShown)
    }

    /**
     * A small WebActivity whose ids point at the library's web layout and whose initialize loads a
     * fixed url.
     */
    class StartPageWebActivity : WebActivity() {
        override fun getLayoutRes() = 0
        override fun getLayoutResId() = com.weltator.lib.R.layout.custom_web_view
        override fun getMWebViewId() = com.weltator.lib.R.id.webView
        override fun getMProgressBarId() = com.weltator.lib.R.id.myProgressBar
        override fun initialize() = loadHostUrl("http://127.0.0.1/start")
    }

    @Test
    fun webScreenLoadsThePageItsInitializeAsksFor() {
        val activity = Robolectric.buildActivity(StartPageWebActivity::class.java).setup().get()
        // The url given to loadHostUrl in initialize is the one the web view loaded.
        assertEquals("http://127.0.0.1/start", shadowOf(activity.mWebView).lastLoadedUrl)
    }

    /**
     * A list page built in code: a refresh layout around a RecyclerView, an adapter that shows
     * list's strings as TextViews 100 px high, no state view and no remote data.
     */
    class RowsActivity : BaseEasyListActivity<String>() {
        override val recyclerView by lazy { RecyclerView(this) }
        override val recycleRefreshView by lazy { SmartRefreshLayout(this).apply { addView(recyclerView) } }
        private val rows by lazy { object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = list.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { height = 100 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder.itemView as TextView).text = list[position] }
        } }
        override fun getAdapter() = rows
        override val stateView: StateView? = null
        /**
         * The data handData fills; the adapter reads it directly.
         */
        override val list = ArrayList<String>()
        override val topList = ArrayList<String>()
        override fun getLayoutRes() = 0
        /**
         * Nothing is fetched; the test feeds rows through handData.
         */
        override fun getData(curPage: Int, pageSize: String) {}
        override fun initialize() {
            // The content view is set before the base class's own initialize runs.
            setContentView(recycleRefreshView)
            super.initialize()
        }
    }

    @Test
    fun pullToRefreshThenScrollingBeforeTheReplyKeepsTheListWhole() {
        val activity = Robolectric.buildActivity(RowsActivity::class.java).setup().get()
        val list = activity.recyclerView
        // Thirty rows of 100 px each, 3000 px in all, in a list 500 px high.
        activity.handData(ArrayList((1..30).map { "第${it}行" }))
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 500)
        // The list is refreshed and then scrolled 1500 px down before handData brings the
        // refreshed rows.
        activity.recycleRefreshView.autoRefresh()
        list.scrollBy(0, 1500)
        activity.handData(arrayListOf("新的一行"))
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 500)
        // After the reply the list holds only the one new row and shows it, though the list was
        // scrolled far below where that row sits.
        assertEquals(listOf("新的一行"), texts(list))
    }

    /**
     * Collects the texts of all TextViews under v, depth first and in child order.
     */
    private fun texts(v: android.view.View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
