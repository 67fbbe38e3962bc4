/*
 * Holds shared, mutable call state: the current user's info, the sender's info, the current room
 * id, the call type and the match flag. Every change is logged except changes to the match flag.
 */
package com.pridator.chat.util

import com.pridator.chat.model.bean.Sns

object UserInfoHelper {
    var userInfo: Sns = Sns()
        set(value) {
            LogUtil.log("CALL_CHAT","个人信息更新：$value")
            field = value
        }

    var isInitiativeMatch = false //已发起呼叫匹配

    var tmpSenderInfo: Sns = Sns()
        set(value) {
            LogUtil.log("CALL_CHAT","UserInfoHelper Sender Info update ---> $value")
            field = value
        }

    var currentRoomId: Int = 0
        set(value) {
            LogUtil.log("CALL_CHAT","UserInfoHelper setRoomId ---> $value")
            field = value
        }

    /**
     * -1 is the value held before any call type has been set.
     */
    var currentCallType = -1
        set(value) {
            LogUtil.log("CALL_CHAT","UserInfoHelper setCallType ---> $value")
            field = value
        }



}
