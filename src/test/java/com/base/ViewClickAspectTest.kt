package com.base

import android.os.Bundle
import android.view.ViewGroup
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.ui.train.TaskPublishPage
import org.junit.Assert.assertEquals
import org.junit.Test

/** A click routed through ViewClickAspect: a second click within 800 ms is dropped, one after it runs. */
class ViewClickAspectTest : AppTest() {
    @Test
    fun fastSecondClickIsDroppedAndALaterOneRuns() {
        login()
        val activity = openPage(TaskPublishPage::class.java, Bundle().apply { putString(ID, "5") })
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val startTime = activity.findViewById<android.view.View>(R.id.tvTimeStar)
        val before = content.childCount

        startTime.performClick()      // opens the date picker (the first one also loads its classes)
        assertEquals(before + 1, content.childCount)
        Thread.sleep(850)
        startTime.performClick()      // runs: a second picker
        startTime.performClick()      // within 800 ms of the last accepted one: dropped
        assertEquals(before + 2, content.childCount)

        Thread.sleep(850)
        startTime.performClick()
        assertEquals(before + 3, content.childCount)
    }
}
