/*
 * Stand-in for the launcher's voice assistant (com.pridator.commons.voice): speaking is a log line
 * followed by onSpeakEnd; hear(word) is what the launcher's recogniser hands in, and a word from the
 * yes list answers onCmdAction, one from the no list onCmdCancel.
 */
package com.pridator.commons.voice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

interface IMogoVoiceCmdCallBack {
    fun onCmdAction(speakText: String?) {}
    fun onCmdCancel(speakText: String?) {}
    fun onSpeakEnd(speakText: String?) {}
}

class AIAssist private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var yes: Array<String> = emptyArray()
    private var no: Array<String> = emptyArray()
    private var callBack: IMogoVoiceCmdCallBack? = null

    fun speakQAndACmd(text: String, yes: Array<String>, no: Array<String>, callBack: IMogoVoiceCmdCallBack) {
        Log.i("AIAssist", "speak: $text")
        this.yes = yes
        this.no = no
        this.callBack = callBack
        handler.post { callBack.onSpeakEnd(text) }
    }

    fun hear(word: String) {
        val cb = callBack ?: return
        when (word) {
            in yes -> cb.onCmdAction(word)
            in no -> cb.onCmdCancel(word)
            else -> return
        }
        callBack = null
    }

    companion object {
        private val instance = AIAssist()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
