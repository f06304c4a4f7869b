/*
 * Shows one image full screen, opened from another activity's ImageView with a shared-element
 * transition on Lollipop and later. Callers use start, which puts the image Uri into the intent
 * under imageURL and tags the source view as "bigImage". initialize reads that Uri back and passes
 * it to showImage. The tap-to-close listener on the background is attached only after the enter
 * transition ends, or after a 500 ms timer on older versions, so taps during the entrance
 * animation do nothing.
 */
package com.base.activity

import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.transition.Transition
import android.util.Pair
import android.view.View
import android.widget.ImageView
import com.base.R
import com.base.constant.imageURL
import com.base.util.setTranslucentStatus
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SingleBigImageAct : BaseActivity() {

    companion object {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        fun start(activity: Activity, imageUrl: Uri, imageView: ImageView) {
            val intent = Intent(activity, SingleBigImageAct::class.java).apply {
                putExtra(imageURL, imageUrl)
            }
            val options =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The name "bigImage" has to match the transition name of the image view
                        // in the opened layout, or no shared element animates.
                        val sharedImage = Pair.create(imageView as View, "bigImage")
                        ActivityOptions.makeSceneTransitionAnimation(activity, sharedImage).toBundle()
                    } else {
                        // A null options bundle makes startActivity use the default window
                        // animation.
                        null
                    }

            activity.startActivity(intent, options)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.big_avatar_layout
    }

    override fun initialize() {
        setTranslucentStatus()
        val url = intent.getParcelableExtra<Uri>(imageURL)
        val v = findViewById<ImageView>(R.id.iv_big_image)
        showImage(v, url, false, R.color.transparent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The safe call means nothing is registered on this path when the window has no
            // shared-element enter transition.
            window.sharedElementEnterTransition?.addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition?) {
                    setExitListener()
                }

                override fun onTransitionCancel(transition: Transition?) {
                }

                override fun onTransitionPause(transition: Transition?) {
                }

                override fun onTransitionResume(transition: Transition?) {
                }

                override fun onTransitionStart(transition: Transition?) {
                }
            })
        } else {
            // Below Lollipop there is no transition to wait for, so a fixed 500 ms delay is used.
            // The timer emits on RxJava's computation thread, so observeOn moves the callback to
            // the main thread before the click listener is set.
            Flowable.timer(500, TimeUnit.MILLISECONDS)
                    .compose(bindToLifecycle<Long>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        setExitListener()
                    }
        }
    }

    private fun setExitListener() {
        findViewById<ConstraintLayout>(R.id.background)
                .setOnClickListener {
                    // finishAfterTransition plays the shared-element return animation back to the
                    // source view on Lollipop and later, and simply finishes on older versions.
                    ActivityCompat.finishAfterTransition(this@SingleBigImageAct)
                }
    }
}
