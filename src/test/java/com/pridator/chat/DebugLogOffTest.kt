/*
 * Checks that recording an event still works with debug off but writes no ⇢ or ⇠ trace lines.
 */
package com.pridator.chat

import com.pridator.chat.util.trackNormalEvent
import com.pridator.service.MogoServiceApisImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Runs in its own process with mogo.debug=false (see the pom's debug-off execution). */
@RunWith(RobolectricTestRunner::class)
class DebugLogOffTest {
    @Test
    fun nothingIsTracedWithDebugOff() {
        trackNormalEvent("carchat_carphonecall_match_cancel_click", null)
        // The event still reaches the host's list even though tracing is off.
        assertEquals("carchat_carphonecall_match_cancel_click", MogoServiceApisImpl.events.last().first)
        assertTrue(ShadowLog.getLogs().none { it.msg.startsWith("⇢") || it.msg.startsWith("⇠") })
    }
}
