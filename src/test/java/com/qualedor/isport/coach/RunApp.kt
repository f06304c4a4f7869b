package com.qualedor.isport.coach

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.base.net.RetrofitConfig
import com.qualedor.isport.coach.constant.BaseUrl
import com.qualedor.isport.coach.net.RetrofitService
import com.qualedor.isport.coach.server.CoachServer
import com.qualedor.isport.coach.ui.launcher.LauncherActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command (`mvn -q test-compile exec:exec@run-app`, see README): starts the coach server stand-in, points
 * `BaseUrl` at it, launches [LauncherActivity] as Android would (permissions granted, the clock advancing), follows
 * the activities it starts and prints the screen reached. Optional steps, run in order on the screen reached
 * (`-Dapp.steps="..."` or the arguments of [RunApp.main]): `tap:ID` or `tap:TEXT`, `type:ID=TEXT`, `touch:ID=X,Y` (a tap at X,Y dp in the view, e.g. a calendar's day), `sms:ID=PHONE` (types the last
 * SMS code the stand-in sent to PHONE), `back`, `start:ACTIVITY_CLASS`, `print`.
 * Not matched by surefire's test names, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<Activity>()
    private val screen get() = opened.lastOrNull { !it.isFinishing }
    private var toasts = 0
    private lateinit var server: CoachServer

    @Test
    fun launch() {
        server = CoachServer.start()
        try {
            BaseUrl = server.baseUrl()
            RetrofitConfig.getInstance(BaseUrl, app)?.create(RetrofitService::class.java)
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE)
            println("coach server stand-in at ${server.baseUrl()}")
            // On a device a reply comes back after the screen's next frame; here the stand-in answers in real time while
            // the looper's clock only moves in steps, so what comes back to the main thread waits one frame of that clock.
            RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.from { Handler(Looper.getMainLooper()).postDelayed(it, 20) } }
            open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LauncherActivity::class.java))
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

    private fun open(intent: Intent) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        if (name == null) return println("(no activity for $intent)")
        println("start $name")
        @Suppress("UNCHECKED_CAST")
        opened += Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
    }

    /** Runs the app until nothing new starts for 1.5 s: main looper and its clock, replies, started activities, toasts. */
    private fun settle() {
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val next = shadowOf(app).nextStartedActivity
            if (next != null) { open(next); quietSince = System.currentTimeMillis() }
            if (ShadowToast.shownToastCount() > toasts) { toasts = ShadowToast.shownToastCount(); println("toast: ${ShadowToast.getTextOfLatestToast()}") }
            Thread.sleep(20)
        }
    }

    /** The windows over the screen (dialogs, popups; not those of ended activities), newest first, then the screen's own. */
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<View>
        val top = screen?.window?.decorView
        return windows.reversed().takeWhile { it !== top }.filter { w -> w.isShown && opened.none { it.window.decorView === w } } + listOfNotNull(top)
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
            "sms" -> (view(id) as EditText).setText(server.lastCaptcha(value))
            "back" -> screen?.onBackPressed()
            "start" -> open(Intent().setClassName(app, arg))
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
