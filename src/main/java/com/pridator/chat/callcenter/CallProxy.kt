/*
 * Implements ICallControl as the proxied target. Each state method writes the new IMType into
 * CallTypeManager's shared status, then forwards the event to the single MessageCallBack through
 * dispatchMsg. Registered ICallMessage callbacks are only stored and returned by getMsgCallBack;
 * dispatch never calls them. readyToCallSender, matching and matchFailed only change status, while
 * refuseCall, updateExitRoomStatus and callingReceiverRefuse only dispatch.
 */
package com.pridator.chat.callcenter

import com.pridator.chat.aspect.DebugLog
import com.pridator.chat.model.bean.AddFriendMessage
import com.pridator.chat.model.bean.Message
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.sp.SharedPreferenceUtil

/**
 * 静态代理代理类，这里吧所有消息缓存，等待前台激活需要，需要取到消息并展示
 */
class CallProxy : ICallControl {
	/**
	 * Set by callingMatch and cleared by initCall; nothing in this class reads it.
	 */
	private var isInitiativeMatch = false
	/**
	 * Keyed by class name, so adding the same name again replaces the earlier callback.
	 */
	private var callBacks: MutableMap<String, ICallMessage> = mutableMapOf()
	private var messageCallBack: MessageCallBack = MessageCallBackImpl() // 集中式管理
	/**
	 * Holds the last message given to dispatchMsg. It is null after initCall or
	 * callingSenderWithoutMessage, and callingReceiver resends it.
	 */
	private var message: Message? = null

	@DebugLog
	override fun addCallBack(clzName: String, callBack: ICallMessage) {
		LogUtil.log("CALL_CHAT", "addCallBack clzName : $clzName")
		callBacks[clzName] = callBack
	}

	override fun removeCallBack(clzName: String) {
		callBacks.remove(clzName)
	}

	override fun getMsgCallBack(): MutableMap<String, ICallMessage> {
		return callBacks
	}

	override fun refreshMessage(message: Message) {
		ConvertFactory.factory.parseMessageToCallProxy(message)
	}

	override fun newFocusAdd() {
		// The focus flag is stored only once, but the callback is notified on every call.
		if (!SharedPreferenceUtil.hasFocus()) {
			SharedPreferenceUtil.newFocus(true)
		}
		dispatchNotice()
	}

	private fun dispatchNotice() {
		messageCallBack.addNewFocus()
	}

	override fun initCall() {
		// Status is set before dispatch, so CallTypeManager listeners already see INIT_CALL when
		// the callback runs.
		CallTypeManager.callTypeManager.callStatus = IMType.INIT_CALL
		isInitiativeMatch = false
		dispatchMsg(null, MSG_INIT_CALL)
	}

	override fun readyToCallSender() {
		CallTypeManager.callTypeManager.callStatus = IMType.READY_TO_CALL_SENDER
	}

	override fun refuseCall(message: Message) {
		dispatchMsg(message, MSG_REFUSE_CALL)
	}

	override fun readyToCallReceiver(message: Message) {
		LogUtil.log("CALL_CHAT", "readyToCallReceiver")
		/**
		 * 只有 type 为 0 时才设置为 READY_TO_CALL_RECEIVER 模式，消息总会分发
		 */
		if (message.type == 0) {
			CallTypeManager.callTypeManager.callStatus = IMType.READY_TO_CALL_RECEIVER
		}
		dispatchMsg(message, MSG_READY_TO_CALL_RECEIVER)
	}

	override fun callingSender(message: Message) {
		CallTypeManager.callTypeManager.callStatus = IMType.CALLING_SENDER
		dispatchMsg(message, MSG_CALL_SENDER)
	}

	override fun callingSenderWithoutMessage() {
		CallTypeManager.callTypeManager.callStatus = IMType.CALLING_SENDER
		dispatchMsg(null, MSG_CALL_SENDER_WITHOUT_MSG)
	}

	override fun callingReceiver() {
		//通过状态判断是否需要进入通话状态机制
		if (CallTypeManager.callTypeManager.callStatus == IMType.READY_TO_MATCH_RECEIVER) {
			CallTypeManager.callTypeManager.callStatus = IMType.CALLING_MATCH
		} else {
			CallTypeManager.callTypeManager.callStatus = IMType.CALLING_RECEIVER
		}
		// Resends the message from the previous dispatch, so it must be non-null or the !! in
		// dispatch throws.
		dispatchMsg(message, MSG_CALL_RECEIVER)
	}

	private fun dispatchMsg(message: Message?, dispatchMethod: String) {
		LogUtil.log("CALL_CHAT", "dispatchMsg===${callBacks.size}")
		// Overwritten before dispatch, so a null message also clears the remembered one.
		this.message = message
		// Only messageCallBack is notified.
		dispatch(messageCallBack, message, dispatchMethod)
	}

	@DebugLog
	private fun dispatch(
		callBack: MessageCallBack,
		message: Message?,
		dispatchMethod: String
	) {
		// Only init, exit-room and sender-without-message accept a null message; unknown keys are
		// ignored silently.
		when (dispatchMethod) {
			MSG_INIT_CALL -> callBack.initCall()
			MSG_EXIT_ROOM -> callBack.updateExitRoomStatus(message)
			MSG_READY_TO_CALL_RECEIVER -> callBack.msgReadyToCallReceiver(message!!)
			MSG_CALL_SENDER -> callBack.msgCallingSender(message!!)
			MSG_CALL_SENDER_WITHOUT_MSG -> callBack.msgCallingSenderWithoutMessage()
			MSG_CALL_RECEIVER -> callBack.msgCallingReceiver(message!!)
			MSG_CALL_MATCH -> callBack.msgCallMatch(message!!)
			// Reuses msgReadyToCallReceiver, so the callback cannot tell this event apart from
			// ready-to-call-receiver by method alone.
			MSG_CALL_READY_TO_MATCH_RECEIVER -> callBack.msgReadyToCallReceiver(message!!)
			MSG_REFUSE_CALL -> callBack.msgRefuseCall(message!!)
			MSG_CALL_RECEIVER_REFUSE -> callBack.callingReceiverRefuse(message!!)
			else -> {
			}
		}
	}

		override fun matching() {
		CallTypeManager.callTypeManager.callStatus = IMType.MATCHING
	}

	override fun callingMatch(message: Message) {
		CallTypeManager.callTypeManager.callStatus = IMType.CALLING_MATCH
		isInitiativeMatch = true
		dispatchMsg(message, MSG_CALL_MATCH)
	}

	override fun readyToMatchReceiver(message: Message) {
		CallTypeManager.callTypeManager.callStatus = IMType.READY_TO_MATCH_RECEIVER
		dispatchMsg(message, MSG_CALL_READY_TO_MATCH_RECEIVER)
	}

	override fun matchFailed() {
		CallTypeManager.callTypeManager.callStatus = IMType.MATCHING_FAILED
	}

	override fun updateExitRoomStatus(message: Message?) {
		dispatchMsg(message, MSG_EXIT_ROOM)
	}

	override fun callingReceiverRefuse(message: Message) {
		dispatchMsg(message, MSG_CALL_RECEIVER_REFUSE)
	}

	override fun addFriend(addFriendMsg: AddFriendMessage) {
	}

}
