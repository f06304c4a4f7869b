/*
 * Implements the preview library's loader with Glide. displayImage loads a path into the view and
 * reports failure or readiness to the preview's MySimpleTarget, onStop pauses the fragment's Glide
 * requests, and clearMemory empties Glide's memory cache.
 */
package com.weltator.lib.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

/** The image preview's loader, through Glide. */
class TestImageLoader : IZoomMediaLoader {
    override fun displayImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget) {
        Glide.with(context).load(path).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                // The preview is told of the failure but gets no drawable.
                simpleTarget.onLoadFailed(null)
                // Returning false lets Glide go on with its own failure handling for the target.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                simpleTarget.onResourceReady()
                // Returning false lets Glide still set the drawable on imageView after this
                // callback.
                return false
            }
        }).into(imageView)
    }

    override fun onStop(context: Fragment) {
        Glide.with(context).onStop()
    }

    override fun clearMemory(c: Context) {
        Glide.get(c).clearMemory()
    }
}
