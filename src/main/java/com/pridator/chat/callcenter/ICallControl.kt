/*
 * Declares the controller side of the call flow: listeners are registered and removed by a name
 * string, and each state-entry method carries a CallStatus annotation tying it to an IMType. Some
 * states are reached by more than one method: callingSender and callingSenderWithoutMessage both
 * map to CALLING_SENDER, and initCall and updateExitRoomStatus both map to INIT_CALL.
 */
package com.pridator.chat.callcenter

import com.pridator.chat.model.bean.AddFriendMessage
import com.pridator.chat.model.bean.Message

interface ICallControl {

    /**
     * 添加回调监听
     * @param clzName String
     * @param callBack ICallMessage
     */
    fun addCallBack(clzName: String, callBack: ICallMessage)

    /**
     * 删除回调监听
     * @param clzName String
     */
    fun removeCallBack(clzName: String)

    /**
     * Keys are the name strings given to addCallBack; the MutableMap type lets a holder change
     * entries without going through addCallBack or removeCallBack.
     */
    fun getMsgCallBack(): MutableMap<String, ICallMessage>

    /**
     * Unlike the state methods below, refreshMessage, refuseCall and newFocusAdd carry no
     * CallStatus annotation.
     */
    fun refreshMessage(message: Message)

    fun refuseCall(message: Message)

    fun newFocusAdd()

    /**
     * 初始状态
     */
    @CallStatus(status = IMType.INIT_CALL)
    fun initCall()

    /**
     * 准备发起 准备发起车车通话
     */
    @CallStatus(status = IMType.READY_TO_CALL_SENDER)
    fun readyToCallSender()

    /**
     * 准备通话的被叫方 准备建立车车的通话
     */
    @CallStatus(status = IMType.READY_TO_CALL_RECEIVER)
    fun readyToCallReceiver(message: Message)

    /**
     * 正在通话的主叫方 车车正在通话中
     */
    @CallStatus(status = IMType.CALLING_SENDER)
    fun callingSender(message: Message)

    /**
     * 创建并没有人加入房间的GME
     */
    @CallStatus(status = IMType.CALLING_SENDER)
    fun callingSenderWithoutMessage()

    /**
     * 正在通话的被叫放 车车正在通话中
     */
    @CallStatus(status = IMType.CALLING_RECEIVER)
    fun callingReceiver()

    /**
     * 被叫拒绝，包括主动拒绝和超时拒绝
     */
    @CallStatus(status = IMType.CALLING_REFUSE)
    fun callingReceiverRefuse(message: Message)

    /**
     * 匹配中
     */
    @CallStatus(status = IMType.MATCHING)
    fun matching()

    /**
     * 正在通话的匹配结果 匹配上了
     */
    @CallStatus(status = IMType.CALLING_MATCH)
    fun callingMatch(message: Message)

    /**
     * 准备通话的被叫方 准备建立匹配的通话
     */
    @CallStatus(status = IMType.READY_TO_MATCH_RECEIVER)
    fun readyToMatchReceiver(message: Message)

    /**
     * 匹配失败
     */
    @CallStatus(status = IMType.MATCHING_FAILED)
    fun matchFailed()

    /**
     * 从车队退出状态状态
     */
    @CallStatus(status = IMType.INIT_CALL)
    fun updateExitRoomStatus(message: Message? = null)

    /**
     * Takes an AddFriendMessage rather than a Message, unlike the other message-bearing state
     * methods.
     */
    @CallStatus(status = IMType.CALLING_ADD_FRIEND)
    fun addFriend(addFriendMsg: AddFriendMessage)
}
