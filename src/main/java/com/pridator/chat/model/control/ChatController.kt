/*
 * Runs one voice-call session: getting or being given a room id, entering a GME voice room,
 * playing the outgoing call tone, and syncing call status with the server. When call gets a room
 * id of 0, it asks the server for room info and starts the tone as that request begins; a good id
 * goes to the caller's callback rather than being entered here. The roomId field is shared: call,
 * the room-info reply, enterRoom and requestConnectStatus set it, the status sync reads it, and
 * updateExitRoomStatus resets it to 0. Ending a call runs through updateExitRoomStatus, which
 * stops the timer, tone and audio focus and tells GMEApi.
 */
package com.pridator.chat.model.control

import com.pridator.chat.R
import com.pridator.chat.base.BaseController
import com.pridator.chat.callcenter.CallController
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.exchangeToCallType
import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.common.gme.IGMEEventCallBack
import com.pridator.chat.exception.CallApiException
import com.pridator.chat.model.bean.RoomInfo
import com.pridator.chat.util.CallTimer
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.MediaController
import com.pridator.chat.util.UserInfoHelper
import com.pridator.chat.util.audio.AudioFocusUtil
import com.pridator.chat.util.sp.SharedPreferenceUtil
import com.pridator.chat.util.trackCall
import com.pridator.commons.AbsMogoApplication
import com.pridator.eagle.core.data.BaseResponse
import com.pridator.eagle.core.network.Request

object ChatController : BaseController(),
    IGMEEventCallBack {


    /**
     * Zero means no active room; call takes 0 as a request to fetch a room from the server.
     */
    private var roomId: Int = 0

    // 是否正在播放呼叫提示音
    private var isPlayingCallingAudio = false

    // 呼叫
    fun call(snReceiver: String, mRoomID: Int, onSuccess: (roomId: Int) -> Unit, onError: (e: Exception) -> Unit) {
        LogUtil.log("CALL_CHAT", "ChatController call ----- snReceiver: $snReceiver")
        roomId =  mRoomID
        // For example, call(sn, 0, …) asks the server for a room, while call(sn, 42, …) enters
        // room "42" at once and notifies the receiver side.
        if (roomId == 0) {
            requestRoomInfo(snReceiver, onSuccess, onError)
        } else {
            enterRoom(roomId)
            CallController.callController.callingReceiver()
        }
    }

    /**
     * Calling 阶段调用
     */
    private fun requestRoomInfo(snReceiver: String, onSuccess: (roomId: Int) -> Unit, onError: (e: Exception) -> Unit) {
        Request<BaseResponse<RoomInfo>>().apply {
            start {
                playCallingAudio()
            }

            loader {
                chatServiceModel.requestRoomInfo(
                    snReceiver,
                    CallTypeManager.callTypeManager.callStatus.exchangeToCallType()
                )
            }

            onSuccess {
                roomId = (it.result as RoomInfo).roomId
                LogUtil.log("CALL_CHAT", "ChatController 获取房间信息成功:$roomId")
                // The server's id is kept only if it is nonzero and GME has no room entered yet;
                // otherwise the tone stops and ENTER_ROOM_API_EXCEPTION is reported. On success
                // the tone keeps playing until enterRoom stops it.
                if (roomId != 0 && !GMEApi.isRoomEntered()) {
                    CallController.callController.readyToCallSender()
                    onSuccess.invoke(roomId)

                } else {

                    LogUtil.log("CALL_CHAT", "ChatController 已经进入房间 ---> ${GMEApi.isRoomEntered()}")
                    stopCallingAudio()
                    onError.invoke(CallApiException.ENTER_ROOM_API_EXCEPTION)
                }
            }

            onError {
                LogUtil.log("CALL_CHAT", "ChatController 获取房间信息失败")
                stopCallingAudio()
                onError.invoke(it)
            }

        }.request("")
    }

    internal fun playCallingAudio() {
        // The flag makes repeated calls harmless: a tone already looping is not restarted.
        if (!isPlayingCallingAudio) {
            isPlayingCallingAudio = true
            MediaController.startPlay(AbsMogoApplication.getApp().applicationContext, R.raw.call, true)
        }
    }

    internal fun stopCallingAudio() {
        // The player is released only if this object started the tone, so other playback through
        // MediaController is left alone otherwise.
        if (isPlayingCallingAudio) {
            MediaController.release()
            isPlayingCallingAudio = false
        }
    }

    fun enterRoom(mRoomId: Int) {
        LogUtil.log("CALL_CHAT", "ChatController enterRoom ---> roomID:$mRoomId")
        roomId = mRoomId
        //拨打电话出去以后停止播放拨打的提示音
        stopCallingAudio()
        //请求音频焦点
        requestAudioFocus()
        // The callback is registered before entering so a GME hang-up can reach gmeHangUp.
        GMEApi.addEnterRoomEventCall(this)//设置进入房间的回调
        GMEApi.enterRoom(mRoomId.toString())
        SharedPreferenceUtil.saveRoomId(mRoomId)
        CallTimer.callTimer.start()
    }

    private fun requestAudioFocus() {
        // The focus intent is sent only when mic focus is not already held.
        if (!AudioFocusUtil.getInstance().findMicFocus(AbsMogoApplication.getApp().applicationContext)) {
            AudioFocusUtil.getInstance().sendGetFocusIntent(AbsMogoApplication.getApp().applicationContext)
        }
    }


    // GME 挂断时同步状态 3
    override fun gmeHangUp() {
        // A GME-side hang-up reports status 3 for the stored sender's sn; because a failed
        // status-3 sync is still handled as success, the room is always torn down.
        requestConnectStatus(
            snReceiver = UserInfoHelper.tmpSenderInfo.sn,
            status = 3
        )
    }

    fun requestConnectStatus(
        snReceiver: String,
        status: Int,
        onSuccess: (() -> Unit)? = null,
        onError: ((e: Exception) -> Unit)? = null,
        _roomId: Int = 0
    ) {
        // Status 3 is not passed to trackCall; every other status is.
        if (status != 3) {
            trackCall(CallTypeManager.callTypeManager.callStatus.exchangeToCallType(), status)
        }
        // A _roomId of 0 or less (callers' -1 default) keeps the current roomId, so the sync uses
        // whichever room is active.
        if (_roomId > 0) {
            roomId = _roomId
        }
        Request<BaseResponse<Any>>().apply {
            loader {
                chatServiceModel.requestConnectStatus(
                    0,
                    snReceiver,
                    roomId,
                    status,
                    CallTypeManager.callTypeManager.callStatus.exchangeToCallType()
                )
            }

            onSuccess {
                LogUtil.log("CALL_CHAT", "ChatController 同步房间信息成功")
                onSuccess?.invoke()
                // Only statuses 2 and 3 end the room; other statuses leave roomId and the timer
                // running.
                when (status) {
                    2, 3 -> updateExitRoomStatus()
                }
            }

            onError {
                LogUtil.log("CALL_CHAT", "ChatController 同步房间信息失败:$it")
                // A failed status-3 sync still runs the caller's success callback and the exit
                // cleanup, so the caller's error callback is never called for status 3.
                if (status == 3) {
                    onSuccess?.invoke()
                    updateExitRoomStatus()
                } else {
                    onError?.invoke(it)
                }
            }

        }.request("")
    }

    fun updateExitRoomStatus() {
        LogUtil.log("CALL_CHAT", "ChatController exitRoom")
        // Resetting to 0 makes the next call with a room id of 0 fetch a fresh room from the
        // server.
        roomId = 0
        CallTimer.callTimer.stop()
        stopCallingAudio()

        //退出房间以后，放弃音频焦点
        AudioFocusUtil.getInstance().sendReleaseFocusIntent(AbsMogoApplication.getApp().applicationContext)
        GMEApi.updateExitRoomStatus(this)
    }
}
