package com.pridator.chat.callcenter

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * SOURCE retention: the marker is not kept in class files, so reflection cannot see it. The
 * constants below spell controller method names such as initCall and callingSender.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DispatchMsg

/** 初始化呼叫通道 */
const val MSG_INIT_CALL = "initCall"

/** 接收电话 */
const val MSG_CALL_RECEIVER = "callingReceiver"

/** 拨打电话 */
const val MSG_CALL_SENDER = "callingSender"

/** 拨打电话 不携带消息 */
const val MSG_CALL_SENDER_WITHOUT_MSG = "callingSenderWithoutMessage"

/** 连接成功 */
const val MSG_CALL_MATCH = "callingMatch"

/** 预拨打电话 */
const val MSG_CALL_READY_TO_MATCH_RECEIVER = "readyToMatchReceiver"
/*通知*/
const val MSG_READY_TO_CALL_RECEIVER = "readyToCallReceiver"

/** 拒绝电话 */
const val MSG_REFUSE_CALL = "refuseCall"

/** 退出房间 */
const val MSG_EXIT_ROOM = "exitRoom"

/**被拒绝*/
const val MSG_CALL_RECEIVER_REFUSE = "callingReceiverRefuse"
