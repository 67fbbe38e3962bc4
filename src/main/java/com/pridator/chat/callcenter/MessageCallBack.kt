/*
 * Callback contract for incoming call messages; only msgCallingSenderWithoutMessage and msgError
 * have default bodies, so implementers must supply all the others.
 */
package com.pridator.chat.callcenter

import com.pridator.chat.model.bean.Message
import com.pridator.chat.util.LogUtil

interface MessageCallBack {
    fun initCall()

    fun addNewFocus()

    fun msgCallingReceiver(message: Message)

    fun msgCallingSender(message: Message)

    fun msgCallingSenderWithoutMessage() {
        LogUtil.log("CALL_CHAT", "msgCallingSenderWithoutMessage ---> GME返回信息，有人进房")
    }

    fun msgRefuseCall(message: Message)

    fun msgCallMatch(message: Message)

    fun msgReadyToCallReceiver(message: Message)

    fun updateExitRoomStatus(message: Message? = null)

    //上报拒绝信息
    fun callingReceiverRefuse(message:Message)

    /**
     * Empty by default, so an exception passed here has no effect unless an implementer overrides
     * it.
     */
    fun msgError(socketException: Exception) {}
}
