/*
 * Robolectric tests of the library's MyVideoRecord screen, run on the shadow camera, recorder,
 * media extractor and media player. device registers a back camera, a 480p profile and the needed
 * permissions before any launch. The tests drive recording through the one mRecordControl button:
 * start, then pause, then resume. The shadow recorder writes no file, so clip writes each
 * segment's content and registers it with the extractor. On each pause the screen joins the
 * segment into saveVideoPath on the IO thread, and some tests swap in a TestScheduler to decide
 * when that join runs. The last test checks that MusicPlayerUtil's track follows the recording
 * state.
 */
package com.weltator.lib

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaFormat
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.weltator.lib.ui.MyVideoEditActivity
import com.weltator.lib.ui.MyVideoRecord
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource
import unnamed.MusicPlayerUtil
import java.io.File
import java.util.concurrent.TimeUnit

/** The library's segmented recording screen with background music, on the platform's shadow camera, recorder and player. */
@RunWith(RobolectricTestRunner::class)
class VideoRecordTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        Utils.init(app)
        // The permissions are granted up front, so the screen gets them without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Camera 0 is registered as back-facing, and a 480p profile is added for it, so the
        // recorder can be set up from a known camera and profile.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2_000_000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1))
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due. Recording time
     * and the progress timer pass without real waiting.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    /**
     * The screen is started through its own start method from a host activity, so the intent
     * carries the extras start puts in. The poll waits at most 200 × 10 ms, about 2 s, and goes on
     * even if the path is still empty.
     */
    private fun launch(maxDuration: Long): ActivityController<MyVideoRecord> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MyVideoRecord.start(host, maxDuration, className = MyVideoEditActivity::class.java.name)
        val controller = Robolectric.buildActivity(MyVideoRecord::class.java, shadowOf(host).nextStartedActivity).setup()
        repeat(200) { if (controller.get().saveVideoPath.isEmpty()) Thread.sleep(10) } // the record folder is made on the IO thread
        return controller
    }

    private fun open(maxDuration: Long) = launch(maxDuration).get()

    private fun control(screen: MyVideoRecord) = screen.findViewById<TextView>(R.id.mRecordControl)

    /**
     * Reads the private mediaRecorder field by reflection; it is null whenever no segment is being
     * recorded.
     */
    private fun recorder(screen: MyVideoRecord) =
            MyVideoRecord::class.java.getDeclaredField("mediaRecorder").apply { isAccessible = true }.get(screen) as MediaRecorder?

    /** Makes [path] a one-track clip the platform's extractor knows (the shadow recorder writes no file, so the test writes it). */
    private fun clip(path: String, text: String? = null) {
        // The optional text becomes the file's content, which the tests later compare to check the
        // join order.
        text?.let { File(path).writeText(it) }
        // KEY_DURATION is in microseconds, so each clip counts as one second of AVC video at
        // 720×480. The file's bytes are its sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 480)
                .apply { setLong(MediaFormat.KEY_DURATION, 1_000_000) }, File(path).readBytes())
    }

    @Test
    fun segmentsAreRecordedWithinTheLimitsJoinedAndHandedOn() {
        val screen = open(10_000) // minDuration: the default 2000 ms
        val save = screen.saveVideoPath
        control(screen).performClick()
        assertEquals("暂停", control(screen).text.toString())
        assertEquals(10_000.0, shadowOf(recorder(screen)!!).maxDuration.toDouble(), 50.0) // less the camera's set-up time
        idle(3_000)
        // The test writes the segment's content to the path the shadow recorder was given. Since
        // this is the first segment, pausing makes the save file equal to it.
        clip(shadowOf(recorder(screen)!!).outputPath, "one|")
        control(screen).performClick()
        assertEquals("继续拍", control(screen).text.toString())
        assertEquals("one|", File(save).readText())

        idle(2_000) // paused time does not count
        control(screen).performClick()
        assertEquals("暂停", control(screen).text.toString())
        // The remaining budget is 10,000 − 3,000 = 7,000 ms, because the 2,000 ms of pause did not
        // count.
        assertEquals(7_000.0, shadowOf(recorder(screen)!!).maxDuration.toDouble(), 50.0)
        // 3,000 + 6,000 = 9,000 ms are now used. The save file is registered with the extractor
        // too, because the join reads it as input.
        idle(6_000)
        clip(shadowOf(recorder(screen)!!).outputPath, "two|")
        clip(save)
        control(screen).performClick()
        assertEquals("继续拍", control(screen).text.toString())
        repeat(200) { if (File(save).readText() != "one|two|") Thread.sleep(10) } // appendVideo runs on the IO thread
        assertEquals("one|two|", File(save).readText())

        control(screen).performClick() // under 1000 ms left, less than minDuration: no new segment
        assertNull(recorder(screen))
        assertEquals("继续拍", control(screen).text.toString())

        // Next passes the joined save path on to the edit activity named at launch, under
        // VIDEO_URI.
        screen.findViewById<TextView>(R.id.tvNext).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MyVideoEditActivity::class.java.name, next.component!!.className)
        assertEquals(save, next.getStringExtra(MyVideoRecord.VIDEO_URI))
    }

    @Test
    fun nextHandsOnThePausedRecordingOnlyOnceItsSegmentIsJoined() {
        val screen = open(10_000)
        val save = screen.saveVideoPath
        val next = screen.findViewById<TextView>(R.id.tvNext)
        control(screen).performClick()
        idle(3_000)
        clip(shadowOf(recorder(screen)!!).outputPath, "one|")
        control(screen).performClick()
        control(screen).performClick()
        idle(3_000)
        clip(shadowOf(recorder(screen)!!).outputPath, "two|")
        clip(save)
        // Held by the TestScheduler, the join runs only at triggerActions. Next stays disabled
        // while the join is pending and becomes enabled only after the result reaches the main
        // thread through idle.
        val io = TestScheduler() // the join waits until the test lets it run
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            control(screen).performClick()
            assertFalse(next.isEnabled)
            io.triggerActions()
            idle()
        } finally {
            // The handler is reset in finally so that later tests get the real IO scheduler even
            // if an assertion fails.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        assertTrue(next.isEnabled)
        assertEquals("one|two|", File(save).readText())
    }

    @Test
    fun reachingTheLimitPlaysTheRecordingWithItsLastSegment() {
        val screen = open(10_000)
        val save = screen.saveVideoPath
        control(screen).performClick()
        idle(3_000)
        clip(shadowOf(recorder(screen)!!).outputPath, "one|")
        control(screen).performClick()
        control(screen).performClick()
        clip(shadowOf(recorder(screen)!!).outputPath, "two|")
        clip(save)
        var played: String? = null
        // The listener records the save file's content at the moment a player is created. That
        // proves playback starts only after the second segment has been joined.
        ShadowMediaPlayer.setCreateListener { _, _ -> played = File(save).readText() }
        val io = TestScheduler() // the join waits until the test lets it run
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            val rec = recorder(screen)!!
            // Delivers the recorder's max-duration event directly, as the platform would when the
            // limit is reached. The screen then shows "已完成" and plays the result.
            shadowOf(rec).infoListener.onInfo(rec, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0)
            io.triggerActions()
            idle()
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
            ShadowMediaPlayer.setCreateListener(null)
        }
        assertEquals("已完成", control(screen).text.toString())
        assertEquals("one|two|", played)
    }

    @Test
    fun leavingWhileRecordingReleasesTheRecorderAndStopsTheProgress() {
        val controller = launch(10_000)
        val screen = controller.get()
        control(screen).performClick()
        val rec = recorder(screen)!!
        // Driving the activity to destroy while a segment is recording must release the recorder
        // and remove the progress runnable from mHandler.
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(rec).state)
        assertFalse(screen.mHandler.hasMessages(0)) // the progress runnable posts itself with what 0
    }

    @Test
    fun aChosenTrackPlaysWhileRecordingStopsWithItAndItsEndIsHandled() {
        val screen = open(10_000)
        val music = MusicPlayerUtil.getInstance()
        // Each track is registered with the shadow player under its duration, then played through
        // MusicPlayerUtil. idle lets preparation finish before recording starts.
        fun track(name: String, ms: Int) = File(app.cacheDir, name).path.also {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(ms, 0))
            music.playUrl(it); idle()
        }
        track("song.mp3", 60_000)
        val player = music.mediaPlayer!!
        control(screen).performClick()
        // The chosen track plays while recording, pauses with the recording, and resumes with it.
        assertTrue(player.isPlaying)
        idle(1_000); control(screen).performClick()
        assertFalse(player.isPlaying)
        control(screen).performClick()
        assertTrue(player.isPlaying)
        val rec = recorder(screen)!!
        shadowOf(rec).infoListener.onInfo(rec, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0)
        assertEquals("已完成", control(screen).text.toString())
        // Reaching the limit releases the music player, which is left in END, and clears
        // mediaPlayer.
        assertNull(music.mediaPlayer)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)

        val ended = mutableListOf<MediaPlayer>()
        track("jingle.mp3", 1_000)
        val short = music.mediaPlayer!!
        music.musicItr = object : MusicPlayerUtil.MusicItr {
            override fun prepared(mp: MediaPlayer) {}
            override fun completion(mp: MediaPlayer) { ended += mp }
        }
        // After 1,500 ms the 1,000 ms jingle has ended. completion is called once with its player,
        // and MusicPlayerUtil clears mediaPlayer.
        idle(1_500)
        assertEquals(listOf(short), ended)
        assertNull(music.mediaPlayer)
    }
}
