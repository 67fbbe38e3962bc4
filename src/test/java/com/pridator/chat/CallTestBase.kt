/*
 * Shared set-up for call tests: each test starts the host, registers the screen recorder and
 * connects car B, and tears all three down in reverse. Tests then wait on state, room or screen
 * events through these helpers.
 */
package com.pridator.chat

import com.pridator.chat.callcenter.CallController
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.common.gme.GMEApi
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plug-in started in its host, a launcher screen listening, and car B on the chat server. */
@RunWith(RobolectricTestRunner::class)
abstract class CallTestBase {
    val screen = Recorder()
    lateinit var carB: OtherCar
    /**
     * Open so a subclass can hand a shorter server match timeout to Host.start.
     */
    open val serverMatchTimeOutMs = 25_000L

    @Before
    fun setUp() {
        Host.start(serverMatchTimeOutMs)
        // Registered under the name "Screen"; tests remove it by that same name.
        CallController.callController.addCallBack("Screen", screen)
        carB = OtherCar("SN100002")
    }

    @After
    fun tearDown() {
        // The listener is removed before B disconnects, so B's teardown events do not reach the
        // recorder.
        CallController.callController.removeCallBack("Screen")
        carB.close()
        Host.stop()
    }

    val state get() = CallTypeManager.callTypeManager.callStatus

    /**
     * Waits for state and room flag together, because the state can change before or after the
     * room is entered or left.
     */
    fun awaitState(expected: IMType, inRoom: Boolean) =
        Host.waitFor("state $expected, in room $inRoom") { state == expected && GMEApi.isRoomEntered() == inRoom }

    fun awaitEvent(event: String) = Host.waitFor(event) { event in screen.events }
}
