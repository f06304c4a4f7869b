package com.qualedor.isport.coach

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.ClipData
import android.content.Intent
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaRecorder
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.base.net.RetrofitConfig
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qualedor.isport.coach.constant.BaseUrl
import com.qualedor.isport.coach.net.RetrofitService
import com.qualedor.isport.coach.server.CoachServer
import com.qualedor.isport.coach.ui.launcher.LauncherActivity
import com.qualedor.isport.coach.util.QiNiuUtil
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command (`mvn -q test-compile exec:exec@run-app`, see README): starts the coach server stand-in, points
 * `BaseUrl` and the photo uploads (Qiniu) at it, launches [LauncherActivity] as Android would (permissions granted, the
 * clock advancing), follows the activities it starts and prints the screen reached. Optional steps, run in order on the screen reached
 * (`-Dapp.steps="..."` or the arguments of [RunApp.main]): `tap:ID` or `tap:TEXT`, `type:ID=TEXT`, `touch:ID=X,Y` (a tap at X,Y dp in the view, e.g. a calendar's day), `sms:ID=PHONE` (types the last
 * SMS code the stand-in sent to PHONE), `pick:PATH[,PATH...]` (answers the gallery's request with image files),
 * `turn:TEXT` (scrolls the shown picker wheel holding TEXT to it), `back`,
 * `start:ACTIVITY_CLASS[?KEY=VALUE&...]`, `print`. Activities pause, stop, get results and resume as on a phone, whose
 * back camera, recorder and extractor [launch] and the shadows below provide.
 * Not matched by surefire's test names, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneRecorder::class, PhoneExtractor::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmaps and matrices, as on a phone: uCrop crops the picked photo
class LaunchApp {
    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<Opened>()
    private val screen get() = opened.lastOrNull { !it.activity.isFinishing }?.activity
    /** A request no activity here answers (the system's gallery): the intent and the activity waiting for its result. */
    private var gallery: Pair<Intent, Activity>? = null
    private var toasts = 0
    private lateinit var server: CoachServer

    @Test
    fun launch() {
        server = CoachServer.start()
        try {
            BaseUrl = server.baseUrl()
            RetrofitConfig.getInstance(BaseUrl, app)?.create(RetrofitService::class.java)
            QiNiuUtil.config = Configuration.Builder().zone(FixedZone(arrayOf(server.baseUrl().substringAfter("://") + "/qiniu"))).useHttps(false).build()
            QiNiuUtil.uploadManager = UploadManager(QiNiuUtil.config)
            QiNiuUtil.BaseUrl = server.baseUrl() + "/upload"
            // A phone's storage and back camera with its camcorder profile.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
            ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2_000_000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1))
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE)
            println("coach server stand-in at ${server.baseUrl()}")
            // On a device a reply comes back after the screen's next frame; here the stand-in answers in real time while
            // the looper's clock only moves in steps, so what comes back to the main thread waits one frame of that clock.
            RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.from { Handler(Looper.getMainLooper()).postDelayed(it, 20) } }
            open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LauncherActivity::class.java), false)
            settle()
            for (step in System.getProperty("app.steps", "").split(Regex("\\s+")).filter { it.isNotEmpty() && !it.startsWith("\${") }) {
                println("> $step")
                step(step)
                settle()
            }
            print()
        } finally {
            server.stop()
        }
    }

    /** An activity the runner opened, the one that started it (for a result) and where it is in its life. */
    private class Opened(val controller: ActivityController<Activity>, val intent: Intent, val from: Activity?) {
        val activity: Activity get() = controller.get()
        var state = Lifecycle.State.RESUMED
        fun pause() { if (state == Lifecycle.State.RESUMED) { controller.pause(); state = Lifecycle.State.STARTED } }
        fun stop() { pause(); if (state == Lifecycle.State.STARTED) { controller.stop(); state = Lifecycle.State.CREATED } }
        fun start() { if (state == Lifecycle.State.CREATED) { controller.restart(); state = Lifecycle.State.STARTED } }
        fun resume() { start(); if (state == Lifecycle.State.STARTED) { controller.resume(); state = Lifecycle.State.RESUMED } }
        fun destroy() { stop(); controller.destroy(); state = Lifecycle.State.DESTROYED }
    }

    /** Starts [intent] over the screen as the system does: the screen beneath pauses, and stops unless the new one is translucent. */
    private fun open(intent: Intent, forResult: Boolean) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val from = screen
        if (name == null) {
            if (forResult && from != null) gallery = intent to from
            return println(if (forResult) "(waits for the gallery: pick:PATH[,PATH...]) $intent" else "(no activity for $intent)")
        }
        println("start $name")
        val beneath = opened.lastOrNull { it.state != Lifecycle.State.DESTROYED }
        beneath?.pause()
        @Suppress("UNCHECKED_CAST")
        val started = Opened(Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup(), intent, from.takeIf { forResult })
        opened += started
        val translucent = started.activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).run { getBoolean(0, false).also { recycle() } }
        if (!translucent) beneath?.stop()
    }

    /** Ends the activities that finished; when the top one ends, its result goes back and the one beneath resumes. */
    private fun reap() {
        for (ended in opened.filter { it.activity.isFinishing && it.state != Lifecycle.State.DESTROYED }.reversed()) {
            ended.pause()
            if (ended === opened.last { it.state != Lifecycle.State.DESTROYED }) {
                println("end ${ended.activity.javaClass.name}" + if (ended.from != null) " (result ${shadowOf(ended.activity).resultCode})" else "")
                val beneath = opened.lastOrNull { it !== ended && it.state != Lifecycle.State.DESTROYED && !it.activity.isFinishing }
                if (beneath != null && beneath.activity === ended.from) {
                    beneath.start() // a result arrives once the screen is started again, before it resumes
                    shadowOf(beneath.activity).receiveResult(ended.intent, shadowOf(ended.activity).resultCode, shadowOf(ended.activity).resultIntent)
                }
                beneath?.resume()
            }
            ended.destroy()
        }
    }

    /** Runs the app until nothing new starts for 1.5 s: main looper and its clock, replies, started activities, toasts. */
    private fun settle() {
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                val request = shadowOf(app).peekNextStartedActivityForResult()?.takeIf { it.intent.filterEquals(next) }
                if (request != null) shadowOf(app).nextStartedActivityForResult
                open(next, request != null && request.requestCode >= 0)
                quietSince = System.currentTimeMillis()
            }
            if (opened.any { it.activity.isFinishing && it.state != Lifecycle.State.DESTROYED }) { reap(); quietSince = System.currentTimeMillis() }
            if (ShadowToast.shownToastCount() > toasts) { toasts = ShadowToast.shownToastCount(); println("toast: ${ShadowToast.getTextOfLatestToast()}") }
            Thread.sleep(20)
        }
        // A reply run in the last frame leaves its views still to lay out (a list has no rows before that): lay them out.
        repeat(50) { if (roots().any { it.isLayoutRequested }) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    }

    /** The windows over the screen (dialogs, popups; not those of ended activities), newest first, then the screen's own. */
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<View>
        val top = screen?.window?.decorView
        return windows.reversed().takeWhile { it !== top }.filter { w -> w.isShown && opened.none { it.activity.window.decorView === w } } + listOfNotNull(top)
    }

    private fun view(id: String): View {
        val res = app.resources.getIdentifier(id, "id", app.packageName)
        return roots().firstNotNullOfOrNull { it.findViewById<View>(res) } ?: error("no view '$id' on the screen")
    }

    /** The view that takes the clicks of a shown [text]: itself, or its nearest clickable parent (a tile, a list row). */
    private fun withText(text: String): View? = roots().firstNotNullOfOrNull { shown(it, text) }
            ?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: v }

    /** [v] if it takes clicks, else the first view inside it that does (e.g. an icon added to a title bar's container). */
    private fun clickable(v: View): View? = if (v.hasOnClickListeners()) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    private fun shown(v: View, text: String): View? = when {
        v is TextView && v.isShown && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { shown(v.getChildAt(it), text) }
        else -> null
    }

    /** The shown wheel (a picker's NumberPicker) that holds [text] among its items. */
    private fun wheel(v: View, text: String): NumberPicker? = when {
        v is NumberPicker && v.isShown && v.displayedValues?.contains(text) == true -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { wheel(v.getChildAt(it), text) }
        else -> null
    }

    private fun step(step: String) {
        val (verb, arg) = step.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        val (id, value) = arg.split("=", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> (if (app.resources.getIdentifier(id, "id", app.packageName) != 0) view(id).let { clickable(it) ?: it }
                      else withText(arg) ?: error("nothing shows '$arg'")).performClick()
            "type" -> (view(id) as EditText).setText(value)
            "touch" -> view(id).let { v ->
                val (x, y) = value.split(",").map { it.toFloat() * v.resources.displayMetrics.density }
                val time = SystemClock.uptimeMillis()
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
            }
            "turn" -> (roots().firstNotNullOfOrNull { wheel(it, arg) } ?: error("no wheel holds '$arg'")).let { w ->
                // where a scroll comes to rest: the new value, told to the wheel's change listener
                NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
                    .apply { isAccessible = true }.invoke(w, w.displayedValues.indexOf(arg), true)
            }
            "sms" -> (view(id) as EditText).setText(server.lastCaptcha(value))
            "back" -> screen?.onBackPressed()
            "start" -> open(Intent().setClassName(app, arg.substringBefore("?")).apply {
                for (extra in arg.substringAfter("?", "").split("&").filter { it.contains("=") }) {
                    val (key, text) = extra.split("=", limit = 2)
                    text.toLongOrNull()?.let { putExtra(key, it) } ?: putExtra(key, text)
                }
            }, false)
            "pick" -> {
                val (request, from) = gallery ?: error("nothing waits for the gallery")
                val uris = arg.split(",").map { File(it).absoluteFile.apply { check(isFile) { "no image file '$it'" } }.let(Uri::fromFile) }
                gallery = null
                shadowOf(from).receiveResult(request, Activity.RESULT_OK, Intent().setData(uris[0]).apply {
                    if (uris.size > 1) clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
                })
            }
            "print" -> print()
            else -> error("unknown step '$step'")
        }
    }

    private fun print() {
        val activity = screen ?: return println("(no screen: the app has ended)")
        println("screen: ${activity.javaClass.name}")
        for (root in roots()) dump(root, "  ")
    }

    private fun dump(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id > 0) try { " #" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = (v as? TextView)?.let { if (it.text.isNullOrEmpty() && it.hint != null) " (${it.hint})" else " \"${it.text}\"" } ?: ""
        if (id.isNotEmpty() || text.isNotEmpty() || v is ViewGroup && v.childCount > 1) println("$indent${v.javaClass.simpleName}$id$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
}

/** The runner's recorder: on stop it leaves the segment's file, as a phone's recorder does (here a line naming the clip). */
@Implements(MediaRecorder::class)
class PhoneRecorder : ShadowMediaRecorder() {
    private var since = 0L

    @Implementation
    override fun start() { super.start(); since = SystemClock.uptimeMillis() }

    @Implementation
    override fun stop() { super.stop(); File(outputPath).writeText("clip of ${SystemClock.uptimeMillis() - since} ms\n") }
}

/** The runner's extractor: reads a file as one video track whose one sample is the file's bytes, so recorded segments join. */
@Implements(MediaExtractor::class)
class PhoneExtractor : ShadowMediaExtractor() {
    @Implementation
    override fun setDataSource(path: String) {
        reset()
        addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 480), File(path).readBytes())
        super.setDataSource(path)
    }
}

/** Plain main of the start command: runs [LaunchApp] in Robolectric's sandbox through JUnitCore. */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        if (args.isNotEmpty()) System.setProperty("app.steps", args.joinToString(" "))
        val result = JUnitCore.runClasses(LaunchApp::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
