package com.pridator.chat.callcenter

import com.google.gson.Gson
import com.pridator.chat.callcenter.CallController.Companion.callController
import com.pridator.chat.callcenter.CallTypeManager.Companion.callTypeManager
import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.model.bean.AddFriendMessage
import com.pridator.chat.model.bean.Message
import com.pridator.chat.model.control.ChatController.requestConnectStatus
import com.pridator.chat.model.control.MatchController
import com.pridator.chat.service.ChatServiceHandler.cancelMatch
import com.pridator.chat.service.ChatServiceHandler.refuseCall
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import java.lang.reflect.Method
import kotlin.LazyThreadSafetyMode

internal class ConvertFactory private constructor() {
	companion object {
		val factory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConvertFactory() }
	}
	
	fun parseAnnotationToIMType(method: Method): IMType {
		if (method.isAnnotationPresent(CallStatus::class.java)) {
			val callStatus = method.getAnnotation(CallStatus::class.java)
			return callStatus.status
		}
		return IMType.NULL
	}
	
	fun parseLongConnMsgOnError(ex: Exception) {
		LogUtil.log("CALL_CHAT", ex.message.toString())
	}
	
	fun parseLongConnMsgToCallProxy(message: String) {
		LogUtil.log("CALL_CHAT", "handleMessage -> $message")
			// Gson reads untyped JSON numbers as Double, which is why msgType and localUserId are
			// checked and cast as Double.
			val map = Gson().fromJson(message, Map::class.java) as Map<String, Any>
			val msgType = map["msgType"]
			if (msgType is Double) {
				when (msgType.toInt()) {
					0 -> { // 用本地用户 id 初始化 GME
                            // Throws if localUserId is missing; GME gets it as an integer string,
                            // e.g. 1024.0 becomes "1024".
                            var localUserId = map["localUserId"] as Double
                            LogUtil.log("CALL_CHAT", "handleMessage --- localUserId:${localUserId.toInt()}")
                            GMEApi.init("${localUserId.toInt()}")
                    }
					2 -> { // 添加好友提示
						LogUtil.log("CALL_CHAT", "添加好友提示====")
					}
					3 -> { // 新增粉丝提示
						LogUtil.log("CALL_CHAT", "新增粉丝提示====")
						callController.newFocusAdd()
					}
				}
			} else {
				// Bodies without a numeric msgType are treated as call messages.
				val messageObj = Gson().fromJson(message, Message::class.java)
				parseMessageToCallProxy(messageObj)
			}
	}
	
	@Deprecated("临时注释掉，os2.0暂时不提示添加好友了 ")
	private fun parseMapToCallProxy(map: Map<String, Any>) {
		LogUtil.log("CALL_CHAT", "准备刷新好友提示==")
		val addFriendMsg = AddFriendMessage(
			map["sn"] as String, map["nickName"] as String, map["headImgUrl"] as String, map["message"] as String,
			(map["alertType"] as Double).toInt()
		)
		callController.addFriend(addFriendMsg)
	}
	
	fun parseMessageToCallProxy(message: Message) {
		// Drops type 0 and 1 messages sent from this device's own sn, so our own call or match
		// request is not handled as incoming.
		if((message.type == 0 || message.type == 1)
			&& message.snSender == MoGoAiCloudClientConfig.getInstance().sn
		){
			return
		}
		LogUtil.log("CALL_CHAT", "parseMessageToCallProxy====$message")
		when (message.status) {
			0 -> {
				when (message.type) {
					0 -> {
						// A busy device answers the caller with status 2 and keeps its own call.
						if (callTypeManager.callStatus.isReadyCalling() || callTypeManager.callStatus.isCalling()) {
							LogUtil.log("CALL_CHAT", "收到来电，此时正在打电话或者通话中，需要拒绝通话")
							callController.refuseCall(message)
							return
						}
						callController.readyToCallReceiver(message)
					}
					1 -> callController.readyToMatchReceiver(message)
					3 -> callController.readyToCallReceiver(message)
				}
			}
			1 -> {
				// Heartbeat starts only while not yet in a GME room.
				if (!GMEApi.isRoomEntered()) {
					SocketClientFactory.socketClient.startHeartBeat()
				}
				when (message.type) {
					0 -> {
						//	进房成功 && 当前车内会话类型
						if (GMEApi.isRoomEntered() && UserInfoHelper.currentCallType == 3){
							LogUtil.log("CALL_CHAT", "收到来电进房消息，此时正在车队通话。需要挂断电话")
							requestConnectStatus(message.snSender, 3, {}, {}, message.roomId)
							return
						}
						if (callTypeManager.callStatus.isMatching()) { // 处于匹配状态，此时需要取消匹配
							LogUtil.log("CALL_CHAT", "收到语音通话消息，此时正在匹配，需要取消匹配")
							cancelMatch {}
						}
						callController.callingSender(message)
					}
					1 ->{
						//	进房成功 && 当前车内会话类型
						if (GMEApi.isRoomEntered() && UserInfoHelper.currentCallType == 3){
							LogUtil.log("CALL_CHAT", "收到匹配成功消息，此时正在车队通话，需要挂断电话")
							requestConnectStatus(message.snSender, 3, {}, {}, message.roomId)
							return
						}
						callController.callingMatch(message)
					}
					3 -> {
						if (callTypeManager.callStatus.isReadyCalling()) { // 处于正在打电话状态，此时需要拒绝来电
							LogUtil.log("CALL_CHAT", "收到车队通话消息，此时正在打电话，需要拒绝通话")
							refuseCall(message.snSender,{},{})
						}
						if (callTypeManager.callStatus.isMatching()) {
							LogUtil.log("CALL_CHAT", "收到车队通话消息，此时正在匹配，需要取消匹配")
							cancelMatch {}
						}
						callController.callingSender(message)
					}
				}
			}
			2 -> {
				when (message.type) {
					0, 1 -> {
						// Keeps the type 3 room open: passing this refusal on would make the
						// controller exit the room.
						if (GMEApi.isRoomEntered() && UserInfoHelper.currentCallType == 3) {
							LogUtil.log("CALL_CHAT", "已经进房，收到被拒绝消息，则不处理(为兼容车队需求)，否则会引发退房操作")
							return
						}
						callController.callingReceiverRefuse(message)
						SocketClientFactory.socketClient.stopHeartBeat()
						// 如果处于通话中，收到对方拒绝后，则自动更新退出房间状态
						callController.updateExitRoomStatus()
					}
					3 -> callController.callingReceiverRefuse(message)
				}
			}
			3 -> {
				callController.updateExitRoomStatus(message)
			}
			4 -> { // 匹配中收到该状态则重新初始化
				// Status 4 outside matching is ignored.
				if (callTypeManager.callStatus.isMatching()){
					callController.initCall()
					MatchController.matchTimeOutFromNet()
				}
			}
		}
	}
}
