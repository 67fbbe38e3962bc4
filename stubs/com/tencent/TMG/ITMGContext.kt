/*
 * Plain stand-in for the voice-room SDK's context (com.tencent.TMG, not served): one local user who
 * can be in one room at a time, audio controls kept as state, and events queued until Poll() hands
 * them to the delegate. onRemoteUser() is what the voice server would report about the other car.
 */
package com.tencent.TMG

import android.content.Context
import android.content.Intent
import android.util.Log

class ITMGContext private constructor() {
    enum class ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
        ITMG_MAIN_EVNET_TYPE_USER_VOLUMES,
        ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
        ITMG_MAIN_EVENT_TYPE_AUDIO_DATA_EMPTY,
        ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,
        ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE
    }

    abstract class ITMGDelegate {
        abstract fun OnEvent(type: ITMG_MAIN_EVENT_TYPE, data: Intent)
    }

    class ITMGPTT {
        var authBuffer: ByteArray? = null
        fun ApplyPTTAuthbuffer(authBuffer: ByteArray?): Int {
            this.authBuffer = authBuffer
            return 0
        }
    }

    /**
     * Only records these values and flags; unlike GME, no microphone or speaker device is opened
     * or closed.
     */
    class ITMGAudioCtrl {
        private var micVolume = 100
        private var speakerVolume = 100
        private var micOn = false
        private var speakerOn = false
        fun SetMicVolume(volume: Int): Int { micVolume = volume; return 0 }
        fun GetMicVolume() = micVolume
        fun SetSpeakerVolume(volume: Int): Int { speakerVolume = volume; return 0 }
        fun GetSpeakerVolume() = speakerVolume
        fun EnableMic(enable: Boolean): Int { micOn = enable; return 0 }
        fun EnableSpeaker(enable: Boolean): Int { speakerOn = enable; return 0 }
        fun GetMicState() = if (micOn) 1 else 0
        fun GetSpeakerState() = if (speakerOn) 1 else 0
    }

    inner class ITMGRoom {
        fun GetRoomType() = if (roomId != null) roomType else 0
    }

    private val ptt = ITMGPTT()
    private val audioCtrl = ITMGAudioCtrl()
    private val room = ITMGRoom()
    private val events = ArrayList<Pair<ITMG_MAIN_EVENT_TYPE, Intent>>()
    private var delegate: ITMGDelegate? = null
    private var openId: String? = null
    private var roomId: String? = null
    private var roomType = 0
    var isPaused = false
        private set

    fun Init(sdkAppId: String, openId: String): Int {
        if (sdkAppId.toLongOrNull() == null || openId.toLongOrNull() == null) return AV_ERR_INVALID_ARGUMENT
        this.openId = openId
        return 0
    }

    fun Uninit(): Int {
        ExitRoom()
        openId = null
        return 0
    }

    /**
     * Both levels are ignored here, unlike GME, which applies them to its logging.
     */
    fun SetLogLevel(levelWrite: Int, levelPrint: Int) {}

    fun SetTMGDelegate(delegate: ITMGDelegate) {
        this.delegate = delegate
    }

    fun GetPTT() = ptt

    fun GetAudioCtrl() = audioCtrl

    fun GetRoom() = room

    /**
     * Enters at once with no server, queuing an enter event whose result is always 0, whereas GME
     * connects asynchronously and reports success or an error code in that event.
     */
    fun EnterRoom(roomId: String, roomType: Int, authBuffer: ByteArray?): Int {
        if (openId == null || authBuffer == null || authBuffer.isEmpty()) return AV_ERR_INVALID_ARGUMENT
        this.roomId = roomId
        this.roomType = roomType
        Log.i("ITMGContext", "user $openId entered room $roomId")
        queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, Intent().putExtra("result", 0).putExtra("error_info", ""))
        return 0
    }

    fun IsRoomEntered() = roomId != null

    fun ExitRoom(): Int {
        if (roomId == null) return 0
        Log.i("ITMGContext", "user $openId left room $roomId")
        roomId = null
        audioCtrl.EnableMic(false)
        queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, Intent())
        return 0
    }

    /**
     * Only the flag changes here; GME pauses and resumes its audio engine.
     */
    fun Pause(): Int { isPaused = true; return 0 }

    fun Resume(): Int { isPaused = false; return 0 }

    /** The voice server's report that another user entered or left the current room. */
    fun onRemoteUser(openId: String, entered: Boolean) {
        if (roomId == null) return
        queue(
            ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
            Intent().putExtra("event_id", if (entered) ITMG_EVENT_ID_USER_ENTER else ITMG_EVENT_ID_USER_EXIT)
                .putExtra("user_list", arrayOf(openId))
        )
    }

    @Synchronized
    private fun queue(type: ITMG_MAIN_EVENT_TYPE, data: Intent) {
        events.add(type to data)
    }

    fun Poll() {
        val pending = synchronized(this) { ArrayList(events).also { events.clear() } }
        pending.forEach { (type, data) -> delegate?.OnEvent(type, data) }
    }

    companion object {
        const val AV_ERR_INVALID_ARGUMENT = 1004
        const val ITMG_EVENT_ID_USER_ENTER = 1
        const val ITMG_EVENT_ID_USER_EXIT = 2
        private val instance = ITMGContext()

        @JvmStatic
        fun GetInstance(context: Context) = instance
    }
}
