/*
 * Lets call screens react to a spoken accept or reject. A default onIntentReceived maps the two
 * intent strings from IMVoiceClient to the two abstract methods that implementers provide.
 */
package com.pridator.chat.voice

import android.content.Intent
import com.pridator.chat.util.LogUtil
import com.pridator.service.intent.IMogoIntentListener

/**
 * Description:
 * 通话时语音指令需要的监听类
 */
interface IVoiceIntentListener : IMogoIntentListener {
    override fun onIntentReceived(intentStr: String?, intent: Intent?) {
        LogUtil.log("CALL_CHAT", "onIntentCommand intentStr:$intentStr")
        // A null intent string, or any string other than the two known ones, is only logged and
        // then ignored.
        intentStr?.let {
            when (it) {
                IMVoiceClient.VOICE_INTENT_ANSWER_CALL -> {
                    onVoiceAnswerCall()
                }
                IMVoiceClient.VOICE_INTENT_REFUSE_CALL -> {
                    onVoiceRefuseCall()
                }
                else -> {
                }
            }
        }
    }

    fun onVoiceAnswerCall()
    fun onVoiceRefuseCall()
}
