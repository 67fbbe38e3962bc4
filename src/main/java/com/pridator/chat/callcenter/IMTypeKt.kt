@file:JvmName("IMTypeKt")

package com.pridator.chat.callcenter

fun IMType.isMatching() = (this == IMType.MATCHING)

fun IMType.isMatchFailed() = (this == IMType.MATCHING_FAILED)

fun IMType.isInit() = (this == IMType.INIT_CALL)

fun IMType.canMatched() = (this == IMType.MATCHING || this == IMType.MATCHING_FAILED)

/**
 * Range checks use enum declaration order, not imType codes, so reordering entries changes these
 * results.
 */
fun IMType.isCalling() =
    (this >= IMType.CALLING_SENDER && this <= IMType.CALLING_RECEIVER) || this == IMType.CALLING_MATCH

fun IMType.isReadyCalling() = (this >= IMType.READY_TO_CALL_SENDER && this <= IMType.READY_TO_CALL_RECEIVER)

fun IMType.canStartCalling() =
    (this >= IMType.READY_TO_CALL_SENDER && this <= IMType.READY_TO_CALL_RECEIVER) || this == IMType.READY_TO_MATCH_RECEIVER

/**
 * True for NULL, INIT_CALL and MATCHING onward, i.e. outside the ready and calling states.
 */
fun IMType.canMatchTimeout() = (this < IMType.READY_TO_CALL_SENDER || this > IMType.CALLING_RECEIVER)

fun IMType.notInCall() = (this >= IMType.INIT_CALL && this <= IMType.READY_TO_CALL_RECEIVER)

/**
 * Match types give 1, everything else 0.
 */
fun IMType.exchangeToCallType(): Int {
    return when (this) {
        IMType.CALLING_MATCH -> 1
        IMType.READY_TO_MATCH_RECEIVER -> 1
        else -> 0
    }
}

fun IMType.isInCallStatus() = isCalling() || isReadyCalling()
