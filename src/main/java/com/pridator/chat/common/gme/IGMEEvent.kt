/*
 * Defines GME event listeners whose default onEvent logs each event and dispatches it by type. An
 * enter-room event has its error code and message read from the intent, an exit-room event calls
 * onEventExitRoom, and a user-update event has its sub-event ID extracted and passed with the
 * intent. Any other type is logged and ignored.
 */
package com.pridator.chat.common.gme

import android.content.Intent
import com.pridator.chat.util.LogUtil
import com.tencent.TMG.ITMGContext

interface IGMEEvent {

    fun onEvent(type: ITMGContext.ITMG_MAIN_EVENT_TYPE, data: Intent) {
        LogUtil.log("CALL_CHAT", "IGMEEvent 接收到gme消息  onEvent --$type")
        when (type) {
            // 进入房间事件
            ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM -> parseErrorInfo(
                data
            ) { errorCode, msg ->
                onEventEnterRoom(errorCode, msg)
            }
            // 退出房间事件
            ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM -> onEventExitRoom()
            // 成员变化事件
            ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE -> parseSubEvent(data) { subEvent ->
                onEventUserUpdate(subEvent, data)
            }
            else ->{}
        }
    }

    /**
     * Empty by default, so implementers only override it when they need enter-room results.
     */
    fun onEventEnterRoom(errorCode: Int, msg: String) {
    }

    fun onEventExitRoom()

    fun onEventUserUpdate(eventId: Int, intent: Intent)


    /**
     * 获取进入房间结果
     */
    private fun parseErrorInfo(data: Intent, parse: (Int, String) -> Unit) {
        // The intent is parsed twice, once per field.
        val errorCode = TMGCallbackHelper.parseIntentParams(data).nErrCode
        val msg: String = TMGCallbackHelper.parseIntentParams(data).strErrMsg
        parse(errorCode, msg)
    }

    /**
     * 获取用户状态信息
     */
    private fun parseSubEvent(data: Intent, parse: (Int) -> Unit) {
        val subEvent = TMGCallbackHelper.parseSubEvent(data)
        parse(subEvent)
    }


}
