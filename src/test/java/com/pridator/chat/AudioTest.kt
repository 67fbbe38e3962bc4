/*
 * Starts the plug-in in its host under Robolectric and checks three things: looping call tones,
 * how call states take and give back audio focus, and which mic manager the machine-type property
 * selects. tearDown restores machine type "0" before stopping the host, so later tests start from
 * the default type.
 */
package com.pridator.chat

import android.media.AudioManager
import com.fce.micro.MicManager
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.util.MediaController
import com.pridator.chat.util.audio.AudioFocusUtil
import com.pridator.commons.AbsMogoApplication
import com.pridator.commons.debug.DebugConfig
import com.zhidao.auto.micstrategy.MicStrategyManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    private val app get() = AbsMogoApplication.getApp()
    /**
     * A getter, so each use reads the shadow of the AudioManager of the app started in setUp.
     */
    private val audioManager get() = shadowOf(app.getSystemService(AudioManager::class.java))

    @Before
    fun setUp() {
        Host.start()
    }

    @After
    fun tearDown() {
        System.setProperty(DebugConfig.KEY_CAR_MACHINE_TYPE, "0")
        Host.stop()
    }

    @Test
    fun tonesPlayLoopingFromRawResourcesAndReleaseStopsThem() {
        // The last argument true asks for looping, which the next assertion checks on the live
        // player.
        MediaController.startPlay(app, R.raw.match2, true)
        Host.waitFor("tone playing") { Host.tonePlayer()?.isPlaying == true }
        assertTrue(Host.tonePlayer()!!.isLooping)
        MediaController.release()
        // release drops the player as well as stopping it, so no player remains.
        assertNull(Host.tonePlayer())
    }

    @Test
    fun callStatesDuckAndReleaseAndFocusGainedInInitIsGivenBack() {
        // MATCHING asks for transient focus, CALLING_SENDER keeps it without abandoning, and only
        // INIT_CALL abandons it.
        CallTypeManager.callTypeManager.callStatus = IMType.MATCHING
        val request = audioManager.lastAudioFocusRequest
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.durationHint)
        CallTypeManager.callTypeManager.callStatus = IMType.CALLING_SENDER
        assertNull(audioManager.lastAbandonedAudioFocusListener)
        CallTypeManager.callTypeManager.callStatus = IMType.INIT_CALL
        assertNotNull(audioManager.lastAbandonedAudioFocusListener)

        // Focus is held, then the listener reports GAIN, and a second requireDuck builds a new
        // request. This shows that a gain after init counts as giving focus back.
        AudioFocusUtil.getInstance().requireDuck()
        val held = audioManager.lastAudioFocusRequest
        held.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        AudioFocusUtil.getInstance().requireDuck()
        assertNotSame("focus was given back, so it is asked again", held, audioManager.lastAudioFocusRequest)
    }

    @Test
    fun machineTypeChoosesTheMicManager() {
        // Type "1" goes through the mic strategy manager at priority 20 and leaves MicManager
        // unheld; releasing makes findMicFocus false.
        System.setProperty(DebugConfig.KEY_CAR_MACHINE_TYPE, "1")
        assertTrue(AudioFocusUtil.getInstance().sendGetFocusIntent(app))
        assertTrue(AudioFocusUtil.getInstance().findMicFocus(app))
        assertEquals(20, MicStrategyManagerImpl.getInstance(app).currentPriority)
        assertFalse(MicManager.getInstance().isHeld)
        AudioFocusUtil.getInstance().sendReleaseFocusIntent(app)
        assertFalse(AudioFocusUtil.getInstance().findMicFocus(app))

        // Type "7" holds MicManager instead and leaves the strategy priority at 0.
        System.setProperty(DebugConfig.KEY_CAR_MACHINE_TYPE, "7")
        AudioFocusUtil.getInstance().sendGetFocusIntent(app)
        assertTrue(MicManager.getInstance().isHeld)
        assertEquals(0, MicStrategyManagerImpl.getInstance(app).currentPriority)
        AudioFocusUtil.getInstance().sendReleaseFocusIntent(app)
        assertFalse(MicManager.getInstance().isHeld)
    }
}
