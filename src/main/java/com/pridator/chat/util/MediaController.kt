/*
 * Plays raw audio resources through one shared MediaPlayer. startPlay creates or reuses the
 * player, resets it, loads the resource and prepares it asynchronously, and starts playback once
 * it is prepared. release stops, resets and frees the player, so the next startPlay creates a new
 * one.
 */
package com.pridator.chat.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build

/**
 * 音频播放控制器
 */
object MediaController {

    private var mp: MediaPlayer? = null

    fun startPlay(context: Context, audioSources: Int, isLoop: Boolean = false, channel: Int = AudioManager.STREAM_MUSIC) {
        if (mp == null) {
            mp = MediaPlayer()
        }
        // Resetting first returns the player to its idle state, so a new data source can be set
        // even while a sound is playing.
        resetStatus()
        val file = context.resources.openRawResourceFd(audioSources)
        mp?.apply {
            // Below Lollipop the stream type is set directly. From Lollipop on, it is passed as a
            // legacy stream type inside AudioAttributes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setAudioStreamType(channel)
            } else {
                setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(channel).build())
            }
            setDataSource(file.fileDescriptor, file.startOffset, file.length)
            file.close()
            isLooping = isLoop
            prepareAsync()
            setOnPreparedListener {
                LogUtil.log("CALL_CHAT","real play 准备播放音频====")
                it.start()
            }
            // When a non-looping sound ends, the player is reset, so the next startPlay begins
            // from the idle state.
            setOnCompletionListener {
                LogUtil.log("CALL_CHAT","播放完成====")
                it.reset()
            }
        }
    }

    fun release() {
        LogUtil.log("CALL_CHAT","release 释放音频播放====")
        if (mp != null) {
            resetStatus()
            mp!!.release()
            mp = null
        }
    }

    private fun resetStatus() {
        mp?.apply {
            if (isPlaying) {
                stop()
            }
            reset()
        }
    }

}
