/*
 * Wraps one ITMGContext voice engine behind a lazily created, process-wide singleton. init must
 * run first: it stores the app ID, key and user ID, initialises the engine, starts
 * EnginePollHelper, routes engine callbacks to TMGCallbackDispatcher and applies a room "0" auth
 * buffer to push-to-talk. Later calls such as enterRoom, mic and speaker control, exitRoom and
 * pause/resume forward to the stored context and do nothing while it is null. Listeners register
 * with the dispatcher either per event type or for a fixed set of nine types at once.
 */
package com.pridator.chat.common.gme

import android.content.Context
import android.text.TextUtils
import com.pridator.chat.util.LogUtil
import com.pridator.commons.AbsMogoApplication
import com.pridator.commons.debug.DebugConfig
import com.tencent.TMG.ITMGContext
import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE
import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.*
import com.tencent.av.sig.AuthBuffer

class GMEHelper private constructor() {

    private var tmgContext: ITMGContext? = null

    private var initFinish = false

    private var mSdkAppID: String? = null
    private var mSdkKey: String? = null
    private var mUserID: String? = null

    companion object {
        @Volatile
        private var instance: GMEHelper? = null

        /**
         * The first read skips the lock once an instance exists; the second check inside the lock
         * stops two racing threads from each building one.
         */
        fun getInstance(): GMEHelper =
            instance ?: synchronized(GMEHelper::class) {
                instance ?: GMEHelper().also { instance = it }
            }
    }

    fun init(context: Context, sdkAppId: String, sdkKey: String, openID: String): Boolean {
        // The three credential fields below are stored even when this returns null and init
        // reports false.
        tmgContext = ITMGContext.GetInstance(context)

        mSdkAppID = sdkAppId
        mSdkKey = sdkKey
        mUserID = openID

        tmgContext?.apply {
            Init(sdkAppId, openID)
            if (DebugConfig.isDebug()) {
                SetLogLevel(2, 4)
            }
            EnginePollHelper.createEnginePollHelper()
            SetTMGDelegate(TMGCallbackDispatcher.getInstance().itmgDelegate)
            // Relies on the credential fields set just above; sdkAppId must parse as an Int or
            // toInt throws NumberFormatException.
            auth("0")
        } ?: return false
        // Reached only when tmgContext was non-null, so the initFinish-guarded getters can safely
        // use !! afterwards.
        initFinish = true
        return true
    }

    fun initFinish(): Boolean {
        return initFinish
    }

    fun getTmgContext(): ITMGContext? {
        // Falls back to a context from the application without storing it, so tmgContext and
        // initFinish stay unchanged.
        var context: ITMGContext? = tmgContext
        if (context == null) {
            context = ITMGContext.GetInstance(AbsMogoApplication.getApp().applicationContext)
        }
        return context
    }

    /**
     * Builds the buffer from the credentials saved by init and throws NullPointerException if init
     * never ran; only room ID "0" also applies the buffer to push-to-talk, and other IDs just
     * return it for enterRoom.
     */
    fun auth(roomID: String): ByteArray? {
        return AuthBuffer.getInstance()
            .genAuthBuffer(mSdkAppID!!.toInt(), roomID, mUserID, mSdkKey)
            .also {
                if (TextUtils.equals("0", roomID)) {
                    tmgContext!!.GetPTT().ApplyPTTAuthbuffer(it)
                }
            }
    }

    /**
     * 进入房间
     * @param roomID
     * @param roomType
     * @param authBuffer
     */
    fun enterRoom(roomID: String, roomType: Int, authBuffer: ByteArray) {
        // result is null when init has not set a context.
        val result = tmgContext?.EnterRoom(roomID, roomType, authBuffer)
        LogUtil.log("CALL_CHAT", "enterRoom-result:$result")
    }

    fun muteMic() {
        tmgContext?.GetAudioCtrl()?.apply {
            SetMicVolume(0)
        }
    }


    /**
     * Restores the volume that muteMic zeroed, to 150 unless a value is passed.
     */
    fun reMuteMic(micVolume: Int = 150) {
        tmgContext?.GetAudioCtrl()?.apply {
            SetMicVolume(micVolume)
        }
    }

    fun isMicMute(): Boolean {
        // A mic volume of 101 is never reported as muted
        val ctrl = tmgContext?.GetAudioCtrl()
        if (ctrl != null && ctrl.GetMicVolume() == 101) {
            return false
        }
        // True only when the control exists and the volume is exactly 0, as set by muteMic; a
        // volume of 150 gives false.
        return tmgContext?.GetAudioCtrl() != null && tmgContext?.GetAudioCtrl()?.GetMicVolume() == 0
    }

    fun isRoomEntered(): Boolean {
        // Before init this returns false without touching the engine, as the two getters below
        // return 0.
        return if (initFinish) tmgContext!!.IsRoomEntered() else false
    }

    fun getMicState(): Int =
        if (initFinish) tmgContext!!.GetAudioCtrl().GetMicState() else 0

    fun getRoomType(): Int =
        if (initFinish) tmgContext!!.GetRoom().GetRoomType() else 0

    fun enableMic(isEnable: Boolean) {
            tmgContext?.GetAudioCtrl()?.run {
                // Every call resets the speaker volume to 200 before switching the mic.
                SetSpeakerVolume(200)
            }
            tmgContext?.GetAudioCtrl()?.run {
                EnableMic(isEnable)
            }
    }

    fun enableSpeaker(isEnable: Boolean) {
            tmgContext?.GetAudioCtrl()?.run {
                EnableSpeaker(isEnable)
            }

        // Read back after the change so the log shows the resulting state; null if there is no
        // context.
        val speakerStatus = tmgContext?.GetAudioCtrl()?.GetSpeakerState()
        LogUtil.log("CALL_CHAT", "speakerStatus: $speakerStatus")
    }

    /**
     * 退出房间
     */
    fun exitRoom() {
            tmgContext?.ExitRoom()

    }

    fun unInit() {
        tmgContext?.Uninit()
    }

    fun pause() {
        tmgContext?.Pause()
    }

    fun resume() {
        tmgContext?.Resume()
    }

    fun addEventCall(type: ITMG_MAIN_EVENT_TYPE, call: IGMEEvent) {
        TMGCallbackDispatcher.getInstance().addDelegate(type, call)
    }

    fun removeEventCall(type: ITMG_MAIN_EVENT_TYPE, call: IGMEEvent) {
        TMGCallbackDispatcher.getInstance().removeDelegate(type, call)
    }

    /**
     * ITMG_MAIN_EVENT_TYPE_ENTER_ROOM is not in this set; to receive it, register that type with
     * the two-argument overload.
     */
    fun addEventCall(call: IGMEEvent) {
        addEventCall(ITMG_MAIN_EVNET_TYPE_USER_UPDATE, call)
        addEventCall(ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, call)
        addEventCall(ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT, call)
        addEventCall(ITMG_MAIN_EVNET_TYPE_USER_VOLUMES, call)
        addEventCall(ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, call)
        addEventCall(ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, call)
        addEventCall(ITMG_MAIN_EVENT_TYPE_AUDIO_DATA_EMPTY, call)
        addEventCall(ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,call)
        addEventCall(ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE,call)
    }

    /**
     * Mirrors the list in addEventCall; keep the two in step so no listener stays registered for a
     * type.
     */
    fun removeEventCall(call: IGMEEvent) {
        removeEventCall(ITMG_MAIN_EVNET_TYPE_USER_UPDATE, call)
        removeEventCall(ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, call)
        removeEventCall(ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT, call)
        removeEventCall(ITMG_MAIN_EVNET_TYPE_USER_VOLUMES, call)
        removeEventCall(ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, call)
        removeEventCall(ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, call)
        removeEventCall(ITMG_MAIN_EVENT_TYPE_AUDIO_DATA_EMPTY, call)
        removeEventCall(ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,call)
        removeEventCall(ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE,call)
    }


    /**
     * 获取userId
     */
    fun getUserId(): String? {
        return mUserID
    }

}
