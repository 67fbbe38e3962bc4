/*
 * Checks that the analytics helpers put events with their fields into the host's recorded event
 * list, and that debug-logged methods write entry and exit trace lines.
 */
package com.pridator.chat

import com.pridator.chat.callcenter.CallController
import com.pridator.chat.util.trackCall
import com.pridator.chat.util.trackHangUp
import com.pridator.chat.util.trackNormalEvent
import com.pridator.service.MogoServiceApisImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val events = MogoServiceApisImpl.events

    @Test
    fun eventsReachTheLaunchersAnalyticsWithTheirFields() {
        // The recorded event list is shared across tests in the process, so it is cleared to make
        // indexes start at 0.
        events.clear()
        trackCall(0, 1)
        trackCall(1, 2)
        trackHangUp(1, "2")
        trackHangUp(3)
        trackNormalEvent("carchat_carphonecall_match_success", mutableMapOf("matchtime" to 5L))

        assertEquals(
            listOf("carchat_carphone_call_click", "carchat_carphone_call_click", "carchat_cancel_call_click", "carchat_carphonecall_match_success"),
            events.map { it.first }
        )
        // First argument 0 gives type_of_call "direct" and 1 gives "match"; the second argument
        // becomes type.
        assertEquals(mapOf("type" to 1, "type_of_call" to "direct"), events[0].second)
        assertEquals(mapOf("type" to 2, "type_of_call" to "match"), events[1].second)
        // Five calls give four events: trackHangUp(1, "2") gives the cancel event with source "2",
        // while trackHangUp(3) records nothing.
        assertEquals(setOf("roomId", "carphone_call_duration", "type_of_call", "source"), events[2].second!!.keys)
        assertEquals("2", events[2].second!!["source"])
    }

    /** The build runs the tests with debug on; DebugLogOffTest runs in a process with it off. */
    @Test
    fun debugLogMethodsAreTracedOnEntryAndExitWhenDebugIsOn() {
        trackNormalEvent("carchat_carphonecall_match_fail", null)
        CallController.callController.addCallBack("Traced", Recorder())

        // Entry lines start with ⇢ and list arguments; exit lines start with ⇠ and end with the
        // elapsed milliseconds.
        val lines = ShadowLog.getLogs().filter { it.msg.startsWith("⇢") || it.msg.startsWith("⇠") }.map { it.msg }
        assertTrue(lines.any { it == "⇢ trackNormalEvent(event=carchat_carphonecall_match_fail,data=null)" })
        assertTrue(lines.any { Regex("⇠ trackNormalEvent\\[\\d+ms]").matches(it) })
        assertTrue(lines.any { it.startsWith("⇢ addCallBack(clzName=Traced,") })
        // Removed so the "Traced" listener does not receive events in later tests.
        CallController.callController.removeCallBack("Traced")
    }
}
