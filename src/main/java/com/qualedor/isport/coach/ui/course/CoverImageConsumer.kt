/*
 * On the main thread, shows the saved cover file in ivCourseImage after a successful save;
 * otherwise sets the page's coverFile to null so no unsaved file stays selected.
 */
package com.qualedor.isport.coach.ui.course

import android.widget.ImageView
import com.qualedor.isport.coach.R
import io.reactivex.functions.Consumer

class CoverImageConsumer(private val callback: CourseInfoHandler): Consumer<Boolean> {
    
    override fun accept(t: Boolean) {
        if (t) {
            callback.page.showImage(callback.page.view!!.findViewById<ImageView>(R.id.ivCourseImage), callback.page.coverFile)
        } else {
            callback.page.coverFile = null
        }
    }
}
