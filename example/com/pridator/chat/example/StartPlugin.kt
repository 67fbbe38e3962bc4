package com.pridator.chat.example

import com.pridator.chat.Host
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Starts the plug-in the way the launcher does, under Robolectric, and shows its log:
 * mvn -B test -Dtest=StartPlugin
 */
@RunWith(RobolectricTestRunner::class)
class StartPlugin {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        Host.start()
        Host.idle(3_000L)
        Host.stop()
    }
}
