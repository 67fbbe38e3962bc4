/*
 * Tests the voice assistant glue. speakAndRegisterCall speaks a prompt and reports which
 * recognised word answered it. Incoming-call voice intents arrive as broadcasts to a registered
 * listener. Each test checks that nothing arrives once the callback or listener is released.
 */
package com.pridator.chat

import android.content.Intent
import com.pridator.chat.voice.IMVoiceClient
import com.pridator.chat.voice.IVoiceIntentListener
import com.pridator.commons.AbsMogoApplication
import com.pridator.commons.voice.AIAssist
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VoiceAssistantTest {
    private val app get() = AbsMogoApplication.getApp()
    /**
     * Records the callbacks in the order they fire.
     */
    private val heard = ArrayList<String>()

    /**
     * The first lambda gets whether the heard word agreed; the second runs once the prompt has
     * been spoken.
     */
    private fun speak() = IMVoiceClient.speakAndRegisterCall({ heard += "agree:$it" }, { heard += "spoken" })

    @Test
    fun promptIsSpokenAndYesOrNoWordsAnswerUntilReleased() {
        // Trace: the first prompt gives "spoken" and the first word gives agree:true. The second
        // prompt gives "spoken"; the next word matches neither answer and adds nothing, and the
        // one after it gives agree:false. The third prompt is released before the looper runs, so
        // neither its "spoken" nor the last word is recorded.
        speak()
        Host.idle(50)
        AIAssist.getInstance(app).hear("接听")
        speak()
        Host.idle(50)
        AIAssist.getInstance(app).hear("你好")
        AIAssist.getInstance(app).hear("挂断")
        speak()
        IMVoiceClient.releaseSpeakAndRegisterCallback()
        Host.idle(50)
        AIAssist.getInstance(app).hear("接听")
        assertEquals(listOf("spoken", "agree:true", "spoken", "agree:false"), heard)
    }

    @Test
    fun voiceIntentsReachTheIncomingCallListenerUntilUnregistered() {
        val listener = object : IVoiceIntentListener {
            override fun onVoiceAnswerCall() { heard += "answer" }
            override fun onVoiceRefuseCall() { heard += "refuse" }
        }
        IMVoiceClient.registerIntentInComingCall(listener)
        // Broadcasts are delivered on the main looper, so the idle is needed before the list is
        // read.
        app.sendBroadcast(Intent(IMVoiceClient.VOICE_INTENT_ANSWER_CALL))
        app.sendBroadcast(Intent(IMVoiceClient.VOICE_INTENT_REFUSE_CALL))
        Host.idle(50)
        IMVoiceClient.unRegisterIntentInComingCall(listener)
        app.sendBroadcast(Intent(IMVoiceClient.VOICE_INTENT_ANSWER_CALL))
        Host.idle(50)
        assertEquals(listOf("answer", "refuse"), heard)
    }
}
