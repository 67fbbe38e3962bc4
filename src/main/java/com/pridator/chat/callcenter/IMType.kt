/*
 * Lists call states with Int codes plus extension predicates that classify a state. Range checks
 * compare enum constants by declaration order, not by imType, so they depend on entries keeping
 * their listed order.
 */
package com.pridator.chat.callcenter

/**
 * 车车通话过程中的数据结构
 */
enum class IMType(val imType: Int) {

    //默认类型
    NULL(0),

    //初始状态
    INIT_CALL(1000),

    //准备发起 准备发起车车通话
    READY_TO_CALL_SENDER(1001),

    //准备通话的被叫方 准备建立车车的通话
    READY_TO_CALL_RECEIVER(1002),

    //正在通话的主叫方 车车正在通话中
    CALLING_SENDER(1003),

    //正在通话的被叫方 车车正在通话中
    CALLING_RECEIVER(1004),

    //匹配中
    MATCHING(1005),

    //正在通话的匹配结果 匹配上了，被叫
    CALLING_MATCH(1006),

    //准备通话的被叫方 准备建立匹配的通话
    READY_TO_MATCH_RECEIVER(1007),

    //匹配失败
    MATCHING_FAILED(1008),

    //新增关注
    CALLING_ADD_FRIEND(1009),

    //拒绝通话的状态---更新车队、匹配等页面的主叫刷新
    CALLING_REFUSE(1010)

}

fun IMType.isMatching() = (this == IMType.MATCHING)

fun IMType.isMatchFailed() = (this == IMType.MATCHING_FAILED)

fun IMType.isInit() = (this == IMType.INIT_CALL)

fun IMType.canMatched() = (this == IMType.MATCHING || this == IMType.MATCHING_FAILED)

/**
 * True for CALLING_SENDER, CALLING_RECEIVER and CALLING_MATCH; CALLING_MATCH lies outside the
 * contiguous range, so it is tested separately.
 */
fun IMType.isCalling() =
    (this >= IMType.CALLING_SENDER && this <= IMType.CALLING_RECEIVER) || this == IMType.CALLING_MATCH

fun IMType.isReadyCalling() = (this >= IMType.READY_TO_CALL_SENDER && this <= IMType.READY_TO_CALL_RECEIVER)

fun IMType.canStartCalling() =
    (this >= IMType.READY_TO_CALL_SENDER && this <= IMType.READY_TO_CALL_RECEIVER) || this == IMType.READY_TO_MATCH_RECEIVER

/**
 * False only for the four states from READY_TO_CALL_SENDER through CALLING_RECEIVER; NULL,
 * INIT_CALL and MATCHING onward give true.
 */
fun IMType.canMatchTimeout() = (this < IMType.READY_TO_CALL_SENDER || this > IMType.CALLING_RECEIVER)

fun IMType.notInCall() = (this >= IMType.INIT_CALL && this <= IMType.READY_TO_CALL_RECEIVER)

/**
 * Maps the two match states to 1 and every other state to 0.
 */
fun IMType.exchangeToCallType(): Int {
    return when (this) {
        IMType.CALLING_MATCH -> 1
        IMType.READY_TO_MATCH_RECEIVER -> 1
        else -> 0
    }
}

fun IMType.isInCallStatus() = isCalling() || isReadyCalling()
