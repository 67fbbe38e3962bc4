/*
 * Defines the contract for claiming and giving up the microphone. findMicFocus and
 * getCurrentPriority have defaults that return false and 0, so an implementation may leave them
 * out.
 */
package com.pridator.chat.util.audio

import android.content.Context

interface IAudioFocus {
    fun init(context: Context)

    /**
     * 将请求麦克风使用权
     */
    fun sendGetFocusIntent(context: Context) : Boolean

    /**
     * 将释放麦克风使用权
     */
    fun sendReleaseFocusIntent(context: Context)

    /**
     * 销毁麦克风使用权
     */
    fun unInit(context: Context)

    fun findMicFocus(context: Context) : Boolean {
        return false
    }

    fun getCurrentPriority(context: Context) : Int {
        return 0
    }
}
