/*
 * Saves a Bitmap to the page's coverFile as JPEG and returns the save result; any non-Bitmap
 * input, such as the loader's failure string, returns false.
 */
package com.qualedor.isport.coach.ui.course

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import io.reactivex.functions.Function

class CoverBitmapSaver(private val callback: CourseInfoHandler) : Function<Any, Boolean> {

    override fun apply(it: Any): Boolean = when (it) {
        is Bitmap -> {
            ImageUtils.save(it, callback.page.coverFile, Bitmap.CompressFormat.JPEG)
        }
        else -> false
    }
}
