/*
 * Plays the video file whose path arrives under MyVideoRecord.VIDEO_URI and shows that path; start
 * builds the launching intent.
 */
package com.weltator.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.weltator.lib.R
import kotlinx.android.synthetic.main.my_video_edit.*

/**
 * Shows the recorded video's path and plays the video in a loop.
 */
class MyVideoEditActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_video_edit)
        // A missing extra gives an empty path, which is shown and handed to the VideoView as it
        // is.
        val path = intent.getStringExtra(MyVideoRecord.VIDEO_URI) ?: ""
        tvVideoPath.text = path
        // Looping is switched on once the player is prepared.
        videoView.setOnPreparedListener { it.isLooping = true }
        videoView.setVideoPath(path)
        videoView.start()
    }

    companion object {
        fun start(context: Context, videoPath: String) {
            context.startActivity(Intent(context, MyVideoEditActivity::class.java).putExtra(MyVideoRecord.VIDEO_URI, videoPath))
        }
    }
}
