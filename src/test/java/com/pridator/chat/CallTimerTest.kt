/*
 * Checks that the call timer ticks with elapsed milliseconds about once a second, ignores a second
 * start, and calls its stop callback once.
 */
package com.pridator.chat

import com.pridator.chat.util.CallTimer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class CallTimerTest {
    @Test
    fun ticksRiseAboutEverySecondASecondStartIsIgnoredAndStopEndsThem() {
        val ticks = CopyOnWriteArrayList<Long>()
        var stops = 0
        CallTimer.callTimer.registerTimerRate({ ticks += it }, { stops++ })
        CallTimer.callTimer.start()
        // The second start must not add a second tick stream, or the count would double.
        CallTimer.callTimer.start()
        Thread.sleep(2_500)
        CallTimer.callTimer.stop()
        val count = ticks.size
        Thread.sleep(1_200)

        // 2.5 s of running gives ticks near 0, 1000 and 2000 ms, so three ticks. No ticks come
        // during the 1.2 s after stop.
        assertEquals(3, count)
        assertEquals(count, ticks.size)
        assertTrue(ticks[0] < 300 && ticks[1] in 800..1300 && ticks[2] in 1800..2500)
        assertEquals(1, stops)
        // A second stop does not call the stop callback again.
        CallTimer.callTimer.stop()
        assertEquals(1, stops)
    }
}
