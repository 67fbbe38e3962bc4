/*
 * Tests the voice room helper against the SDK. The same listener is registered once for all events
 * and once for enter-room events only. The test enters a room, checks room and mic state, then
 * drives the mute, mic, pause and resume controls. After leaving, it removes the enter-room
 * registration and checks that a new enter event no longer reaches the listener.
 */
package com.pridator.chat

import android.content.Intent
import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.common.gme.GMEHelper
import com.pridator.chat.common.gme.IGMEEvent
import com.pridator.commons.AbsMogoApplication
import com.tencent.TMG.ITMGContext
import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class VoiceRoomTest {
    private val gme get() = GMEHelper.getInstance()
    /**
     * Holds the events in arrival order.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : IGMEEvent {
        override fun onEventEnterRoom(errorCode: Int, msg: String) { events += "enter:$errorCode" }
        override fun onEventExitRoom() { events += "exit" }
        override fun onEventUserUpdate(eventId: Int, intent: Intent) { events += "user:$eventId" }
    }

    @Before
    fun setUp() {
        Host.start()
        gme.addEventCall(listener)
        // Despite the two registrations, the wait below expects only one "enter:0". After the
        // type-specific registration is removed, entering a room again must add no enter event at
        // all.
        gme.addEventCall(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, listener)
    }

    @After
    fun tearDown() {
        gme.removeEventCall(listener)
        gme.removeEventCall(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, listener)
        Host.stop()
    }

    @Test
    fun roomEventsReachTheRegisteredListenersAndControlsDriveTheSdk() {
        GMEApi.enterRoom("4321")
        assertTrue(gme.isRoomEntered())
        // Once in the room, the room type reads 1 and the mic state reads 1.
        assertEquals(1, gme.getRoomType())
        assertEquals(1, gme.getMicState())
        ITMGContext.GetInstance(AbsMogoApplication.getApp()).onRemoteUser("10002", true)
        Host.waitFor("enter and user events") { events == listOf("enter:0", "user:${ITMGContext.ITMG_EVENT_ID_USER_ENTER}") }

        gme.muteMic()
        assertTrue(gme.isMicMute())
        gme.reMuteMic()
        assertFalse(gme.isMicMute())
        // Turning the mic off makes the mic state read 0.
        gme.enableMic(false)
        assertEquals(0, gme.getMicState())
        gme.pause()
        assertTrue(ITMGContext.GetInstance(AbsMogoApplication.getApp()).isPaused)
        gme.resume()
        assertFalse(ITMGContext.GetInstance(AbsMogoApplication.getApp()).isPaused)

        gme.exitRoom()
        assertFalse(gme.isRoomEntered())
        Host.waitFor("exit event") { "exit" in events }

        // tearDown removes this registration again, after it is already gone here.
        gme.removeEventCall(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, listener)
        GMEApi.enterRoom("4322")
        // The idle gives any enter event time to arrive before the count.
        Host.idle(200)
        assertEquals(1, events.count { it.startsWith("enter") })
        gme.exitRoom()
    }
}
