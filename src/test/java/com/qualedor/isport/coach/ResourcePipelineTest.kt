package com.qualedor.isport.coach

import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.second_page_layout.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** aapt's R and resources.ap_ reach Robolectric, and the synthetic views of a layout resolve. */
@RunWith(RobolectricTestRunner::class)
class ResourcePipelineTest {
    @Test
    fun layoutInflatesWithItsSyntheticViews() {
        val context = RuntimeEnvironment.getApplication()
        val root = LayoutInflater.from(context).inflate(R.layout.second_page_layout, null)
        assertTrue(root.fragment_container is FrameLayout)
        // The expected id comes from the com.base module's R, and the synthetic accessor must find
        // the view by that same id.
        assertEquals(com.base.R.id.fragment_container, root.fragment_container.id)
        assertEquals("iSport Coach", context.getString(R.string.app_name))
    }
}
