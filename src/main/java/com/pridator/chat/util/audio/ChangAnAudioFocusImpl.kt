/*
 * Adapts MicManager to IAudioFocus as a lazily created singleton. init configures MicManager and
 * registers its callbacks, and afterwards focus is taken and given back through requestMicSrc and
 * releaseMicSrc.
 */
package com.pridator.chat.util.audio

import android.content.Context
import com.fce.micro.MicManager
import com.fce.micro.callback.MicroCallbacks
import com.pridator.chat.util.LogUtil

class ChangAnAudioFocusImpl private constructor():IAudioFocus {
    companion object {
        val changAnAudioFocusImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ChangAnAudioFocusImpl()
        }
    }

    override fun init(context: Context) {
        MicManager.getInstance().initMicParam(context, 3)
        MicManager.getInstance().apply {
            // When MicManager reports a release, the microphone source is released here too,
            // whatever state value is reported.
            setMicReleaseBack(object : MicroCallbacks.IMicReleaseBack {
                override fun report(state: Int) {
                   sendReleaseFocusIntent(context)
                }
            })

            setMicObtainBack(object : MicroCallbacks.IMicObtainBack {
                override fun report() {
                    LogUtil.log("CALL_CHAT","ChangAnAudioFocusImpl MicObtainBack : 可以开始录音了")
                }
            })
        }
    }
    override fun sendGetFocusIntent(context: Context): Boolean {
       // Returns the result of requestMicSrc unchanged.
       return MicManager.getInstance().requestMicSrc()
    }

    override fun sendReleaseFocusIntent(context: Context) {
        MicManager.getInstance().releaseMicSrc()
    }

    /**
     * Tear-down does the same release as sendReleaseFocusIntent.
     */
    override fun unInit(context: Context) {
        MicManager.getInstance().releaseMicSrc()
    }
}
