/*
 * Sends vehicle team invitations and syncs team connection status to the chat service, each time
 * through an asynchronous Request whose loader builds the call and whose callbacks pass the
 * outcome on. An invitation first waits for getUserInfo to succeed, then builds its payload from
 * UserInfoHelper's profile and the last known location. When a GME hang-up event arrives, a status
 * sync with status 3 runs, and that leads to ChatController.updateExitRoomStatus whether the sync
 * succeeds or fails.
 */
package com.pridator.chat.model.control

import com.pridator.chat.base.BaseController
import com.pridator.chat.common.gme.IGMEEventCallBack
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper
import com.pridator.chat.util.sp.SharedPreferenceUtil
import com.pridator.chat.model.bean.CallRequestParam
import com.pridator.chat.provider.ServiceApi
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.eagle.core.network.Request

object VehicleTeamController : BaseController(), IGMEEventCallBack {

    fun inviteJoinVehicleTeam(
        invitedSn: String,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {
         // The request is only built inside getUserInfo's success callback, so
         // UserInfoHelper.userInfo has been fetched before the loader reads it.
         getUserInfo({
            Request<Any>().apply {
                loader {
                    val location = ServiceApi
                        .locationClient()?.lastKnowLocation

                    // If the location client or its last location is null, the coordinates fall
                    // back to 0.0 and 0.0, and a null carInfo is sent as an empty string.
                    val param = CallRequestParam(
                        snSender = MoGoAiCloudClientConfig.getInstance()
                            .sn,
                        snReceiver = invitedSn,
                        nickName = UserInfoHelper.userInfo.nickName!!,
                        headImgUrl = UserInfoHelper.userInfo.headImgUrl!!,
                        carInfo = UserInfoHelper.userInfo.carInfo ?: "",
                        lat = location?.latitude ?: 0.0,
                        lon = location?.longitude ?: 0.0,
                        callType = 3,
                    )
                    chatServiceModel.inviteJoinVehicleTeam(param)
                }

                onSuccess { onSuccess() }
                onError { onError.invoke(it) }
            }.request()
        }, {
            LogUtil.log("CALL_CHAT", "获取用户信息失败，请稍后重试")
            onError.invoke(Exception("获取用户信息失败，请稍后重试"))
        })
    }

    override fun gmeHangUp() {
        // Uses the user's own sn from UserInfoHelper as the receiver, and passes 3 as both status
        // and type.
        VehicleTeamController.requestVehicleTeamConnectStatus(UserInfoHelper.userInfo.sn, 3, 3)
    }

    /**
     * 车队信息同步
     */
    fun requestVehicleTeamConnectStatus(
        snReceiver: String = "",
        status: Int,
        type: Int,
        onSuccess: (() -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        Request<Any>().apply {
            loader {
                // The room id is read from shared preferences when the loader runs, not when this
                // method is called.
                val roomId = SharedPreferenceUtil.getRoomId()
                chatServiceModel.requestConnectStatus(
                    3,
                    snReceiver,
                    roomId,
                    status,
                    type
                )
            }

            onSuccess {
                LogUtil.log("CALL_CHAT", "同步房间信息成功")
                onSuccess?.invoke()
                // A successful sync with status 2 or 3 marks the room as exited, after the
                // caller's onSuccess has run.
                when (status) {
                    2, 3 -> {
                        ChatController.updateExitRoomStatus()
                    }

                    else -> {}
                }
            }

            onError {
                LogUtil.log("CALL_CHAT", "同步房间信息失败:" + it)
                // 状态为 3 时即使同步失败也按退出房间处理
                if (status == 3) {
                    onSuccess?.invoke()
                    ChatController.updateExitRoomStatus()
                    return@onError
                }
                // For any status other than 3, the error goes to the caller, and if no onError was
                // given only the log records it.
                onError?.invoke(it)
            }
        }.request()
    }
}
