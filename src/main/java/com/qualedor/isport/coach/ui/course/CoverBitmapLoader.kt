/*
 * Runs on the io scheduler and blocks on Glide's get() to fetch the cover URL as a full-size
 * Bitmap; any failure returns an empty string instead of emitting an error.
 */
package com.qualedor.isport.coach.ui.course

import com.base.util.GlideApp
import com.bumptech.glide.request.target.Target
import io.reactivex.functions.Function

class CoverBitmapLoader(private val callback: CourseInfoHandler) : Function<String, Any> {

    override fun apply(url: String): Any = try {
        GlideApp.with(callback.page.mContext)
            .asBitmap()
            .load(url)
            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .get()
    } catch (ex: Exception) {
        ""
    }
}
