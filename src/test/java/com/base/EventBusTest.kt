package com.base

import com.lsxiao.apollo.core.Apollo
import com.qualedor.isport.coach.AppTest
import com.qualedor.isport.coach.ui.mine.ReSetPwd
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The event bus delivers an emitted event to a bound page's @Receive method, and not after unbind. */
class EventBusTest : AppTest() {
    @Test
    fun emittedEventReachesBoundPageOnlyWhileBound() {
        val bound = Robolectric.buildActivity(ReSetPwd::class.java).setup()
        val unbound = Robolectric.buildActivity(ReSetPwd::class.java).setup()
        unbound.pause().stop().destroy()

        Apollo.emit("loginOut")
        waitFor { bound.get().isFinishing }
        assertFalse(unbound.get().isFinishing)
        assertTrue(bound.get().isFinishing)
    }
}
