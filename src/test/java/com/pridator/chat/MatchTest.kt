/*
 * Tests matching against the chat server, with the server's match time-out cut to 1.5 s.
 * startMatch begins a match and waits for MATCHING. carB then joins the queue or answers over
 * HTTP, in either order. The tests cover pairing, server and local time-outs, status 4 outside
 * matching, cancelling, and retries of a failing cancel.
 */
package com.pridator.chat

import com.pridator.chat.callcenter.IMType
import com.pridator.chat.service.ChatServiceHandler
import com.pridator.chat.util.UserInfoHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class MatchTest : CallTestBase() {
    /**
     * With this value, the server's queue time-out fires after 1.5 s, which the time-out and
     * cancel tests rely on.
     */
    override val serverMatchTimeOutMs = 1_500L
    /**
     * Counts calls of the time-out callback, which is startMatch's fourth argument.
     */
    private var timeOuts = 0

    private fun startMatch() {
        ChatServiceHandler.startMatch("", {}, {}, { timeOuts++ })
        awaitState(IMType.MATCHING, false)
    }

    private fun carBMatches() = carB.post("yycp-chat-service/car/voiceRoom/no/findMatch/v1", mapOf("nickName" to "Zhou"))

    @Test
    fun pairedWhileWaitingThenAnswerEntersTheRoom() {
        startMatch()
        // This car is already waiting, so the server pairs carB with it and pushes status 0, type
        // 1 here, which surfaces as receiverCalling.
        carBMatches()
        awaitEvent("receiverCalling")
        assertEquals(IMType.READY_TO_MATCH_RECEIVER, state)
        assertEquals(1, UserInfoHelper.currentCallType)

        ChatServiceHandler.answer(carB.sn, screen.lastMessage!!.roomId)
        carB.awaitPush(1, 1)
        awaitState(IMType.READY_TO_MATCH_RECEIVER, true)
    }

    @Test
    fun pairedWithAWaitingCarWhoAnswersGivesCallingMatch() {
        // carB queues first, so this car's findMatch finds carB and the server pushes status 0 to
        // carB instead.
        carBMatches()
        startMatch()
        val push = carB.awaitPush(0, 1)
        carB.operate(Host.OWN_SN, push["roomId"].asInt, 1, 1)
        awaitState(IMType.CALLING_MATCH, true)
        awaitEvent("matchSuccess")
        assertEquals(carB.sn, UserInfoHelper.tmpSenderInfo.sn)
    }

    @Test
    fun serverTimeOutReturnsToInitAndCallsTimeOutOnceThenTheNextMatchTimesOutLocally() {
        startMatch()
        awaitState(IMType.INIT_CALL, false)
        Host.waitFor("timeOut") { timeOuts == 1 }

        // The server now waits 60 s, so the second match is ended by the app's own 30 s timer; the
        // wait allows 35 s.
        Host.server.matchTimeOutMs = 60_000L
        startMatch()
        Host.waitFor("local 30 s time-out", 35_000L) { timeOuts == 2 }
    }

    @Test
    fun statusFourOutsideMatchingIsIgnored() {
        ChatServiceHandler.call(carB.sn, {}, {})
        awaitState(IMType.READY_TO_CALL_SENDER, false)
        // Status 4 arrives while the app is calling as sender, not matching, so the state must not
        // change.
        carB.operate(Host.OWN_SN, 0, 4, 1)
        Host.idle(300)
        assertEquals(IMType.READY_TO_CALL_SENDER, state)
    }

    @Test
    fun cancelReturnsToInitAndLeavesTheQueue() {
        startMatch()
        var cancelled = false
        ChatServiceHandler.cancelMatch { cancelled = true }
        assertEquals(IMType.INIT_CALL, state)
        Host.waitFor("cancel answered") { cancelled }
        // After the cancel this car has left the queue, so carB finds no partner and gets only the
        // status 4 queue time-out push after 1.5 s.
        carBMatches()
        carB.awaitPush(4, 1)
    }

    @Test
    fun failingCancelIsRetriedFiveTimesThenAnswersTheCaller() {
        startMatch()
        // With the server down, every cancel request fails.
        Host.server.shutdown()
        var answered = false
        ChatServiceHandler.cancelMatch { answered = true }
        assertEquals(IMType.INIT_CALL, state)
        // Counts the failure lines logged under CALL_CHAT that begin with the cancel-failure text.
        val failures = { ShadowLog.getLogsForTag("CALL_CHAT").count { it.msg.startsWith("取消匹配失败--") } }
        // Six failures are the first attempt plus five retries. The extra 1.5 s idle and the
        // second count check that no seventh attempt follows.
        Host.waitFor("six failed attempts", 15_000L) { failures() == 6 }
        Host.idle(1_500)
        assertEquals(6, failures())
        assertTrue(answered)
    }
}
