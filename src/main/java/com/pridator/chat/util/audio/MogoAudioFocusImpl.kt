/*
 * Wraps MicStrategyManagerImpl as a lazily created singleton that implements IAudioFocus. init
 * registers a MyMicFocusListener, sendGetFocusIntent requests focus by passing 20 and that
 * listener, sendReleaseFocusIntent abandons focus, and unInit removes the listener. Each call
 * catches exceptions, prints them, and returns a fallback of false or 0 instead of throwing.
 */
package com.pridator.chat.util.audio

import android.content.Context
import com.pridator.chat.util.LogUtil
import com.zhidao.auto.micstrategy.MicStrategyManager
import com.zhidao.auto.micstrategy.MicStrategyManagerImpl

/**
 * 麦克风抢占工具
 */
class MogoAudioFocusImpl private constructor() :IAudioFocus {
    /**
     * This listener is shared with the manager. It stays null until init or a focus call creates
     * it, and unInit removes it only when it is set.
     */
    private var listener: MyMicFocusListener? = null

    companion object {
        val mogoAudioFocusImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MogoAudioFocusImpl()
        }
    }
    override fun init(context: Context) {
        listener = MyMicFocusListener()
        try {
            if (listener == null) {
                listener = MyMicFocusListener()
            }
            MicStrategyManagerImpl.getInstance(context)
                .addMicFocusListener(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queries the manager with 20, the same value used when requesting focus. An exception yields
     * false.
     */
    override fun findMicFocus(context: Context): Boolean {
        super.findMicFocus(context)
        try {
            return MicStrategyManagerImpl.getInstance(context)
                .findMicFocus(20)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Falls back to 0, the interface default, when the manager throws.
     */
    override fun getCurrentPriority(context: Context) :Int {
        try {
            return MicStrategyManagerImpl.getInstance(context)
                .currentPriority
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }
    /**
     * A true result only means that requestMicFocus returned without throwing. The manager's own
     * outcome is not checked.
     */
    override fun sendGetFocusIntent(context: Context) : Boolean {
        try {
            if (listener == null) {
                listener = MyMicFocusListener()
            }
            MicStrategyManagerImpl.getInstance(context)
                .requestMicFocus(20, listener)
            LogUtil.log("CALL_CHAT","sendGetFocusIntent: ")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun sendReleaseFocusIntent(context: Context){
        try {
            if (listener == null) {
                listener = MyMicFocusListener()
            }
            MicStrategyManagerImpl.getInstance(context).abandonMicFocus()
            LogUtil.log("CALL_CHAT","sendReleaseFocusIntent: ")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives focus changes but ignores them.
     */
    class MyMicFocusListener : MicStrategyManager.MicFocusListener {
        override fun onMicFocuschanged(newFocus: Int) {
        }
    }

    override fun unInit(context: Context) {
        try {
            if(listener != null) {
                MicStrategyManagerImpl.getInstance(context)
                    .removeMicFocusListener(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
