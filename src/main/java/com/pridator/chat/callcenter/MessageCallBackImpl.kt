/*
 * Turns call-state-machine messages into updates of shared call state and into notifications for
 * every ICallMessage registered in CallController. Most handlers first write UserInfoHelper
 * (current call type, temporary sender info) or SharedPreferenceUtil. They then enter or leave the
 * voice room through ChatController, and finally fan the event out through notifyAll. Refusing a
 * call that arrives while busy only sends a connect-status request and leaves the running call and
 * its listeners untouched.
 */
package com.pridator.chat.callcenter

import com.pridator.chat.model.bean.Message
import com.pridator.chat.model.bean.isMatch
import com.pridator.chat.model.bean.isVehicleTeam
import com.pridator.chat.model.bean.toSns
import com.pridator.chat.model.control.ChatController
import com.pridator.chat.model.control.MatchController
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper
import com.pridator.chat.util.sp.SharedPreferenceUtil
import com.pridator.eagle.core.data.BaseResponse
import com.pridator.eagle.core.network.Request

/**
 * 集中处理呼叫状态机分发的消息，并转发给 CallController 中注册的 ICallMessage
 */
class MessageCallBackImpl : MessageCallBack {

    /**
     * toList copies the registered listeners before the loop, so a listener that adds or removes
     * callbacks inside its handler cannot disturb this iteration.
     */
    private fun notifyAll(action: (ICallMessage) -> Unit) {
        CallController.callController.getMsgCallBack().values.toList().forEach(action)
    }

    override fun initCall() {
        // Resets the call type to -1 before listeners hear of the reset, so they never read the
        // type of the call that just ended.
        UserInfoHelper.currentCallType = -1
        notifyAll { it.initStatus() }
    }

    override fun addNewFocus() {
        notifyAll { it.addNewFocus() }
    }

    override fun msgCallingReceiver(message: Message) {
        notifyAll { it.receiverCallingAgree() }
    }

    // 对方接听（或车队有人加入），进入房间
    override fun msgCallingSender(message: Message) {
        LogUtil.log("CALL_CHAT", "msgCallingSender ---> $message")
        // The type is set before entering the room because GMEApi's user-exit handler reads
        // currentCallType (3 is a vehicle-team call) to decide how to end the call. Call time is
        // recorded only here, after the answer, so ringing time is not counted as talk time.
        UserInfoHelper.currentCallType = message.type
        ChatController.enterRoom(message.roomId)
        SharedPreferenceUtil.recordCallTime()
        if (message.isVehicleTeam) {
            notifyAll {
                it.vehicleTeamEnterRoom()
                it.vehicleTeamMemberChange(message.teamMember)
            }
        } else {
            notifyAll { it.callSuccess() }
        }
    }

    // 呼叫进入房间时被拦截，拒绝该呼叫，当前通话不受影响
    override fun msgRefuseCall(message: Message) {
        LogUtil.log("CALL_CHAT", "msgRefuseCall ---> $message")
        // The request carries 3 for a vehicle-team message and 0 otherwise, plus status 2, the
        // sender SN, the room id and the message type. A failure is only logged, and no listener
        // is told.
        Request<BaseResponse<Any>>().apply {
            loader {
                ChatController.chatServiceModel.requestConnectStatus(
                    if (message.isVehicleTeam) 3 else 0, message.snSender, message.roomId, 2, message.type
                )
            }
            onError { LogUtil.log("CALL_CHAT", "msgRefuseCall failed: ${it.message}") }
        }.request("")
    }

    // 匹配成功，对方已接听
    override fun msgCallMatch(message: Message) {
        // Matching state is cleared before entering the room, so the match flow does not keep
        // running once the other side has answered.
        MatchController.resetMatchStatus()
        UserInfoHelper.tmpSenderInfo = message.toSns()
        UserInfoHelper.currentCallType = message.type
        ChatController.enterRoom(message.roomId)
        SharedPreferenceUtil.recordCallTime()
        notifyAll { it.matchSuccess() }
    }

    override fun msgReadyToCallReceiver(message: Message) {
        UserInfoHelper.tmpSenderInfo = message.toSns()
        UserInfoHelper.currentCallType = message.type
        // 应答、拒绝和车队同步在房间号为 0 时读取这里保存的房间号
        SharedPreferenceUtil.saveRoomId(message.roomId)
        // Only match invitations reset matching state; a direct call arriving leaves it as it is.
        if (message.isMatch) {
            MatchController.resetMatchStatus()
        }
        notifyAll {
            if (message.isVehicleTeam) it.receiverVehicleTeamInvitation() else it.receiverCalling(message)
        }
    }

    // message 为空：本地结束通话；不为空：对方挂断（车队中有成员离开时只更新成员）
    override fun updateExitRoomStatus(message: Message?) {
        // A team message that lists the remaining members only updates the member list and keeps
        // this car in the room. A team message with a null or empty member list falls through and
        // ends the call like a one-to-one hang-up.
        if (message != null && message.isVehicleTeam && !message.teamMember.isNullOrEmpty()) {
            notifyAll {
                it.receiverSomeoneExitVehicleTeam()
                it.vehicleTeamMemberChange(message.teamMember)
            }
            return
        }
        // This runs both for a local end (message null) and for a remote hang-up.
        ChatController.updateExitRoomStatus()
        if (message != null) {
            notifyAll { it.receiverHangUpInfo() }
        }
    }

    /**
     * Team invitations and one-to-one calls report a refusal through different listener methods.
     */
    override fun callingReceiverRefuse(message: Message) {
        notifyAll {
            if (message.isVehicleTeam) it.receiverVehicleTeamInviteRefuse() else it.receiverCallRefuse()
        }
    }
}
