/*
 * Wraps GMEHelper for the call flow. init reads the app id and key from system properties.
 * enterRoom joins only after init has finished and when no room is entered yet.
 * addEnterRoomEventCall attaches one engine listener per callback, and that listener tracks which
 * remote users are present. updateExitRoomStatus undoes that registration, forgets the users,
 * leaves the room and resets the call controller, so roomEvents and remoteUsers are shared state
 * between these calls.
 */
package com.pridator.chat.common.gme

import android.content.Intent
import com.pridator.chat.callcenter.CallController
import com.pridator.chat.model.control.VehicleTeamController
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper
import com.pridator.commons.AbsMogoApplication
import com.tencent.TMG.ITMGContext

/**
 * 语音房间入口：初始化、进出房间，房间里对方离开时通知 IGMEEventCallBack；车队通话只在最后一名成员离开时退出车队
 */
object GMEApi {
    const val KEY_APP_ID = "gme.app.id"
    const val KEY_APP_KEY = "gme.app.key"
    private const val ROOM_TYPE = 1

    /**
     * Maps each caller callback to its engine listener, so the listener can be removed later and a
     * callback is never registered twice.
     */
    private val roomEvents = HashMap<IGMEEventCallBack, IGMEEvent>()
    /**
     * Ids of remote users currently in the room, filled from enter events and emptied by exit
     * events; a team call uses it to tell when the last member has gone.
     */
    private val remoteUsers = HashSet<String>()

    fun init(userId: String): Boolean {
        LogUtil.log("CALL_CHAT", "GMEApi init userId:$userId")
        return GMEHelper.getInstance().init(
            AbsMogoApplication.getApp().applicationContext,
            System.getProperty(KEY_APP_ID, ""),
            System.getProperty(KEY_APP_KEY, ""),
            userId
        )
    }

    fun isRoomEntered() = GMEHelper.getInstance().isRoomEntered()

    fun enterRoom(roomId: String) {
        // The skip is silent, so a caller that needs to know whether it joined must check
        // isRoomEntered afterwards.
        if (!GMEHelper.getInstance().initFinish() || isRoomEntered()) {
            LogUtil.log("CALL_CHAT", "GMEApi enterRoom skipped, init:${GMEHelper.getInstance().initFinish()}")
            return
        }
        // A null auth result throws here through !! before the mic or speaker is touched.
        GMEHelper.getInstance().enterRoom(roomId, ROOM_TYPE, GMEHelper.getInstance().auth(roomId)!!)
        GMEHelper.getInstance().enableMic(true)
        GMEHelper.getInstance().enableSpeaker(true)
    }

    fun addEnterRoomEventCall(callBack: IGMEEventCallBack) {
        if (roomEvents.containsKey(callBack)) return
        val event = object : IGMEEvent {
            override fun onEventExitRoom() {
                LogUtil.log("CALL_CHAT", "GMEApi onEventExitRoom")
            }

            override fun onEventUserUpdate(eventId: Int, intent: Intent) {
                val users = intent.getStringArrayExtra("user_list").orEmpty()
                if (eventId == ITMGContext.ITMG_EVENT_ID_USER_ENTER) remoteUsers.addAll(users)
                if (eventId == ITMGContext.ITMG_EVENT_ID_USER_EXIT) {
                    LogUtil.log("CALL_CHAT", "GMEApi 对方离开房间")
                    remoteUsers.removeAll(users)
                    // Outside a team call, any user exit hangs up through the callback. In a team
                    // call the hang-up waits for the set to empty: with users A and B, A leaving
                    // leaves {B} and nothing happens; B leaving empties the set and
                    // VehicleTeamController.gmeHangUp runs.
                    when {
                        UserInfoHelper.currentCallType != 3 -> callBack.gmeHangUp()
                        remoteUsers.isEmpty() -> VehicleTeamController.gmeHangUp()
                    }
                }
            }
        }
        roomEvents[callBack] = event
        GMEHelper.getInstance().addEventCall(event)
    }

    fun updateExitRoomStatus(callBack: IGMEEventCallBack) {
        // The listener is unregistered and the users cleared before leaving the room, so the next
        // call starts with an empty set. initCall runs even when no room was entered.
        roomEvents.remove(callBack)?.let { GMEHelper.getInstance().removeEventCall(it) }
        remoteUsers.clear()
        if (isRoomEntered()) {
            GMEHelper.getInstance().exitRoom()
        }
        CallController.callController.initCall()
    }
}
