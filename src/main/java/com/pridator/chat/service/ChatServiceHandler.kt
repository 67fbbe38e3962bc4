/*
 * Routes call actions (placing, answering, refusing and hanging up calls) to ChatController or
 * VehicleTeamController, and wraps friend, online-status, visibility and user-info requests for
 * callers that only pass callbacks. The routing reads shared state:
 * UserInfoHelper.currentCallType, CallTypeManager's call status and the GME room. call() stores
 * the peer's info in UserInfoHelper.tmpSenderInfo, and hangUp and refuseCall later read it. call,
 * answer and startMatch wait for getUserInfo to succeed before sending their request, so its
 * failure reaches the caller's onError and nothing is sent. Each backend query builds a Request
 * with a loader, maps the BaseResponse result in onSuccess and passes errors to onError unchanged.
 */
package com.pridator.chat.service

import com.google.gson.Gson
import com.pridator.chat.base.BaseController
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.exchangeToCallType
import com.pridator.chat.callcenter.isCalling
import com.pridator.chat.callcenter.isReadyCalling
import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.model.bean.FocusStatus
import com.pridator.chat.model.bean.OnLineStatus
import com.pridator.chat.model.bean.UserInfoBySns
import com.pridator.chat.model.control.ChatController
import com.pridator.chat.model.control.MatchController
import com.pridator.chat.model.control.VehicleTeamController
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper
import com.pridator.chat.util.sp.SharedPreferenceUtil
import com.pridator.chat.util.trackHangUp
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.eagle.core.data.BaseResponse
import com.pridator.eagle.core.network.Request

/**
 * A Kotlin object, so every caller shares this one instance and the UserInfoHelper state it reads
 * and writes.
 */
object ChatServiceHandler : BaseController() {

    fun call(
        snReceiver: String,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        // This lookup and getUserInfo below are started one after the other, and realCall waits
        // only on getUserInfo. A failed lookup is only logged and does not stop the call, so
        // tmpSenderInfo is set only if this lookup succeeds.
        queryUserInfo(
            snReceiver,
            onSuccess = {
                val dataMap = Gson().fromJson(it, Map::class.java) as Map<String, String>
                val sns = InvokeDataProxy.covertMapToSns(dataMap)
                UserInfoHelper.tmpSenderInfo = sns
            },
            onError = {
                LogUtil.log("CALL_CHAT", "queryUserInfo is null ,reason : ${it.message}")
            })
        getUserInfo(onSuccess = {
            realCall(snReceiver, onSuccess, onError)
        }, onError = {
            onError.invoke(it)
        })
    }

    fun hangUp(
        sn: String?,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit,
        roomId: Int = -1,
    ) {
        LogUtil.log(
            "CALL_CHAT",
            "hangUp sn : $sn , tmpSenderInfo : ${UserInfoHelper.tmpSenderInfo.sn}"
        )
        // The sn parameter is only logged here. realHangUp reads the peer from tmpSenderInfo, or
        // uses this device's sn for a vehicle team.
        realHangUp(onSuccess, onError, roomId)
    }

    fun refuseCall(
        sn: String?,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit,
        roomId: Int = -1,
    ) {
        // Fall back to the current sender when no sn is given
        val refuseSn = if (sn.isNullOrBlank()) {
            // With neither a given sn nor a stored sender, the method returns without calling
            // onSuccess or onError.
            if (UserInfoHelper.tmpSenderInfo.sn.isBlank()) return
            UserInfoHelper.tmpSenderInfo.sn
        } else {
            sn
        }
        realRefuse(
            sn = refuseSn,
            onSuccess = onSuccess,
            onError = onError,
            roomId = roomId
        )
    }

    internal fun realCall(snReceiver: String, onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        // The room id is fixed at 0 when placing a call, and both callbacks are passed straight
        // through.
        ChatController.call(
            snReceiver = snReceiver,
            mRoomID = 0,
            onSuccess = {
                onSuccess.invoke()
            }, onError = {
                onError.invoke(it)
            })
    }

    private fun realHangUp(onSuccess: () -> Unit, onError: (Exception) -> Unit, roomId: Int = -1) {
        LogUtil.log(
            "CALL_CHAT",
            "realHangUp currentCallType : ${UserInfoHelper.currentCallType} "
        )
        // The branch order matters: currentCallType 3 is checked first, so a vehicle-team hang-up
        // is sent even if a GME room is also entered. If no branch matches, the state is only
        // logged and neither callback fires, so callers get no reply.
        when {
            UserInfoHelper.currentCallType == 3 -> {
                trackHangUp(3, "2")
                LogUtil.log("CALL_CHAT", "hangUp VehicleTeam")
                // A vehicle-team hang-up names this device's own sn from MoGoAiCloudClientConfig,
                // not the peer's, and sends status 3 with type 3.
                VehicleTeamController.requestVehicleTeamConnectStatus(
                    snReceiver = MoGoAiCloudClientConfig.getInstance().sn,
                    status = 3,
                    type = 3,
                    onSuccess = onSuccess,
                    onError = onError
                )
            }
            GMEApi.isRoomEntered() || CallTypeManager.callTypeManager.callStatus.isCalling() -> {
                trackHangUp(
                    CallTypeManager.callTypeManager.callStatus.exchangeToCallType(),
                    "2"
                )
                LogUtil.log("CALL_CHAT", "hangUp Call")
                // Status 3 is the value this handler sends to hang up (answer sends 1, refuse
                // sends 2). The peer is taken from tmpSenderInfo, and the default roomId is -1.
                ChatController.requestConnectStatus(
                    UserInfoHelper.tmpSenderInfo.sn,
                    3,
                    onSuccess,
                    onError,
                    _roomId = roomId
                )
            }
            else -> {
                LogUtil.log(
                    "CALL_CHAT",
                    "realHangUp " +
                            "currentCallStatus : ${CallTypeManager.callTypeManager.callStatus} + " +
                            "currentCallType : ${UserInfoHelper.currentCallType}"
                )
            }
        }
    }

    private fun realRefuse(
        sn: String,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit,
        roomId: Int = -1
    ) {
        LogUtil.log(
            "CALL_CHAT",
            "realRefuse currentCallType : ${UserInfoHelper.currentCallType} "
        )
        // As in realHangUp, the vehicle-team check comes first. For a normal call, only the
        // ready-calling state can be refused; in any other state the method only logs and fires no
        // callback.
        when {
            UserInfoHelper.currentCallType == 3 -> {
                LogUtil.log("CALL_CHAT", "refuse VehicleTeam")
                // The arguments are positional: the given sn, status 2 (refuse) and type 3.
                VehicleTeamController.requestVehicleTeamConnectStatus(
                    sn,
                    2,
                    3,
                    onSuccess,
                    onError
                )
            }
            CallTypeManager.callTypeManager.callStatus.isReadyCalling() -> {
                LogUtil.log("CALL_CHAT", "refuse call")
                // This sends status 2 for the resolved sn, which is either the caller's value or
                // tmpSenderInfo.sn.
                ChatController.requestConnectStatus(
                    sn,
                    2,
                    onSuccess,
                    onError,
                    _roomId = roomId
                )
            }
            else -> {
                LogUtil.log(
                    "CALL_CHAT",
                    "realRefuse " +
                            "currentCallStatus : ${CallTypeManager.callTypeManager.callStatus} + " +
                            "currentCallType : ${UserInfoHelper.currentCallType}"
                )
            }
        }

    }

    /**
     * Both callbacks are optional. A null onError means a failure in getUserInfo or in the status
     * request is silently dropped.
     */
    fun answer(
        sn: String,
        roomId: Int,
        onSuccess: (() -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        LogUtil.log(
            "CALL_CHAT",
            "answer currentCallType ==== ${UserInfoHelper.currentCallType}"
        )
        getUserInfo(onSuccess = {
            when (UserInfoHelper.currentCallType) {
                3 -> {
                    // A vehicle-team answer sends status 1 with type 3 and does not enter any
                    // room.
                    VehicleTeamController.requestVehicleTeamConnectStatus(
                        snReceiver = sn,
                        status = 1,
                        type = 3,
                        onSuccess = {
                            onSuccess?.invoke()
                        },
                        onError = onError
                    )
                }
                else -> {
                    // For a normal call, the room is entered only after the server accepts status
                    // 1, and onSuccess runs after enterRoom. If the request fails, the room is not
                    // entered.
                    ChatController.requestConnectStatus(
                        sn,
                        1,
                        onSuccess = {
                            ChatController.enterRoom(roomId)
                            onSuccess?.invoke()
                        },
                        onError = onError,
                        _roomId = roomId
                    )
                }
            }
        }, onError = {
            onError?.invoke(it)
        })
    }

    /**
     * 语音麦匹配
     */
    fun startMatch(
        flag: String,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit,
        timeOut: () -> Unit
    ) {
        // Matching starts only after getUserInfo succeeds. MatchController then decides whether
        // onSuccess, onError or timeOut fires.
        getUserInfo(onSuccess = {
            MatchController.startMatch(flag, onSuccess, onError, timeOut)
        }, onError = {
            onError.invoke(it)
        })
    }

    fun cancelMatch(onSuccess: () -> Unit) {
        // Unlike startMatch, cancelling skips the user-info step and gives no error callback.
        MatchController.cancelMatch(onSuccess)
    }

    /**
     * 邀请好友加入车队
     */
    fun inviteJoinVehicleTeam(
        invitedSn: String,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        VehicleTeamController.inviteJoinVehicleTeam(invitedSn, onSuccess, onError)
    }

    /**
     * 是否是好友关系
     */
    fun isFriend(snReceiver: String, onSuccess: (Boolean) -> Unit, onError: (Exception) -> Unit) {
        // The friend check returns true only when isFocus equals 1. Any other value, such as 0,
        // gives false.
        Request<BaseResponse<FocusStatus>>().apply {
            loader {
                chatServiceModel.requestFocusStatus(snReceiver)
            }
            onSuccess { result ->
                onSuccess.invoke(result.result.isFocus == 1)
            }
            onError {
                onError.invoke(it)
            }
        }.request("")
    }

    fun addFriend(snReceiver: String, onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        Request<BaseResponse<Any>>().apply {
            loader {
                // The result body is ignored. Any successful response counts as success.
                chatServiceModel.dealFocus(snReceiver)
            }
            onSuccess { _ ->
                onSuccess.invoke()
            }
            onError {
                onError.invoke(it)
            }
        }.request("")
    }

    /**
     * The local flag is written only after the server accepts the change. Status 0 stores online =
     * true, and any other value, for example 1, stores false.
     */
    fun invisibleUser(status: Int, onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        Request<BaseResponse<Any>>().apply {
            loader {
                chatServiceModel.switchCarStatus(status)
            }
            onSuccess { _ ->
                SharedPreferenceUtil.setCarOnLineStatus(status == 0)
                onSuccess.invoke()
            }
            onError {
                onError.invoke(it)
            }
        }.request("")
    }

    fun isOnLine(sn: String, onSuccess: (Boolean) -> Unit, onError: (Exception) -> Unit) {
        Request<BaseResponse<OnLineStatus>>().apply {
            loader {
                chatServiceModel.isOnLine(sn)
            }
            onSuccess { result ->
                val onLineStatus = result.result
                LogUtil.log("CALL_CHAT", "onLineStatus : $onLineStatus")
                // Both flags must equal 1. For example, onLine 1 with carOnLine 0 reports false.
                onSuccess.invoke(onLineStatus.carOnLine == 1 && onLineStatus.onLine == 1)
            }
            onError {
                onError.invoke(it)
            }
        }.request("")
    }

    fun queryUserInfo(sn: String, onSuccess: (String) -> Unit, onError: (Exception) -> Unit) {
        Request<BaseResponse<UserInfoBySns>>().apply {
            loader {
                chatServiceModel.queryUserInfo(sn)
            }
            onSuccess { result ->
                val userInfoBySns = result.result
                // An empty info list goes to onError with the sn in the message, and onSuccess is
                // not called. When several entries come back, only the first one is used.
                val info = userInfoBySns.info.firstOrNull() ?: return@onSuccess onError.invoke(Exception("no user info for $sn"))
                val dataMap = InvokeDataProxy.convertUserInfoToInvokeMap(info)
                // The map is returned as a JSON string. call() parses this string back into a map
                // to rebuild the sender info.
                val userData = Gson().toJson(dataMap)
                onSuccess.invoke(userData)
            }
            onError {
                onError.invoke(it)
            }
        }.request("")
    }
}
