/*
 * Drives whole calls between this car and car B through the test chat server, waiting on call
 * state, room entry and screen events. From the results, B's operate code 1 answers, 2 refuses and
 * 3 hangs up. B receives push 0 for a call, 1 for an answer, 2 for a refusal and 3 for a hang-up.
 */
package com.pridator.chat

import com.pridator.chat.callcenter.CallController
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.exception.CallApiException
import com.pridator.chat.service.ChatServiceHandler
import com.pridator.chat.util.CallTimer
import com.pridator.chat.util.UserInfoHelper
import com.pridator.commons.AbsMogoApplication
import com.pridator.service.MogoServiceApisImpl
import com.tencent.TMG.ITMGContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CallFlowTest : CallTestBase() {

    /**
     * Places a call to B, waits for B's push 0 and the ready-to-call-sender state outside a room,
     * and returns the room id taken from that push.
     */
    private fun callB(): Int {
        ChatServiceHandler.call(carB.sn, {}, {})
        val push = carB.awaitPush(0)
        awaitState(IMType.READY_TO_CALL_SENDER, false)
        return push["roomId"].asInt
    }

    /**
     * B calls this car, the screen sees receiverCalling, this car answers, and the helper waits
     * for B's push 1 and for this car to be in the room.
     */
    private fun answerB(): Int {
        val roomId = carB.call(Host.OWN_SN)
        awaitEvent("receiverCalling")
        ChatServiceHandler.answer(carB.sn, roomId)
        carB.awaitPush(1)
        awaitState(IMType.READY_TO_CALL_RECEIVER, true)
        return roomId
    }

    @Test
    fun outgoingCallAcceptedEntersRoomThenRemoteHangUpEndsIt() {
        val roomId = callB()
        // Even on an outgoing call, the temporary sender info holds the callee's SN.
        assertEquals(carB.sn, UserInfoHelper.tmpSenderInfo.sn)

        carB.operate(Host.OWN_SN, roomId, 1)
        awaitState(IMType.CALLING_SENDER, true)
        awaitEvent("callSuccess")

        carB.operate(Host.OWN_SN, roomId, 3)
        awaitState(IMType.INIT_CALL, false)
        awaitEvent("receiverHangUpInfo")
    }

    @Test
    fun outgoingCallRefusedReturnsToInit() {
        val roomId = callB()
        carB.operate(Host.OWN_SN, roomId, 2)
        awaitEvent("receiverCallRefuse")
        awaitState(IMType.INIT_CALL, false)
    }

    @Test
    fun incomingCallAnsweredHungUpLocallyThenASecondCallGoesOut() {
        answerB()
        assertEquals(carB.sn, screen.lastMessage!!.snSender)
        assertEquals(carB.sn, UserInfoHelper.tmpSenderInfo.sn)
        // A plain call from B leaves call type 0.
        assertEquals(0, UserInfoHelper.currentCallType)

        ChatServiceHandler.hangUp(carB.sn, {}, {})
        carB.awaitPush(3)
        awaitState(IMType.INIT_CALL, false)

        val roomId = callB()
        carB.operate(Host.OWN_SN, roomId, 1)
        awaitState(IMType.CALLING_SENDER, true)
    }

    @Test
    fun incomingCallAfterAnEarlierOneRefusedSendsStatusTwoForItsOwnRoom() {
        answerB()
        ChatServiceHandler.hangUp(carB.sn, {}, {})
        carB.awaitPush(3)
        awaitState(IMType.INIT_CALL, false)

        val roomId = carB.call(Host.OWN_SN)
        awaitState(IMType.READY_TO_CALL_RECEIVER, false)
        ChatServiceHandler.refuseCall(carB.sn, {}, {})
        // The refusal carries the second call's room id, not the room of the first call that was
        // hung up.
        assertEquals(roomId, carB.awaitPush(2)["roomId"].asInt)
        awaitState(IMType.INIT_CALL, false)
    }

    @Test
    fun talkTimeOfAPlacedCallCountsFromTheAnswer() {
        val roomId = callB()
        // About 1.5 s of ringing and 0.5 s of talk. A duration in [500, 1500) ms shows that
        // ringing is not counted.
        Host.idle(1_500)
        carB.operate(Host.OWN_SN, roomId, 1)
        awaitState(IMType.CALLING_SENDER, true)
        Host.idle(500)
        ChatServiceHandler.hangUp(carB.sn, {}, {})
        carB.awaitPush(3)
        val hangUp = MogoServiceApisImpl.events.last { it.first == "carchat_cancel_call_click" }.second!!
        assertTrue(hangUp["carphone_call_duration"] as Long in 500L until 1_500L)
    }

    @Test
    fun callWhileBusyIsRefusedAndTheRunningCallGoesOn() {
        answerB()
        val carC = OtherCar("SN100004")
        val roomC = carC.call(Host.OWN_SN)
        // C's call arrives while busy and is refused with push 2 for C's room. B's call stays in
        // the room with B still the sender.
        assertEquals(roomC, carC.awaitPush(2)["roomId"].asInt)
        carC.close()
        Host.idle(300)
        awaitState(IMType.READY_TO_CALL_RECEIVER, true)
        assertEquals(carB.sn, UserInfoHelper.tmpSenderInfo.sn)
    }

    @Test
    fun callPlacedWhileInARoomFailsAndStopsTheCallingTone() {
        answerB()
        val carC = OtherCar("SN100004")
        var error: Exception? = null
        ChatServiceHandler.call(carC.sn, {}, { error = it })
        Host.waitFor("call failed") { error != null }
        carC.close()
        // Compared by identity with the shared exception; the calling tone must already be
        // stopped.
        assertSame(CallApiException.ENTER_ROOM_API_EXCEPTION, error)
        assertNull(Host.tonePlayer())
    }

    @Test
    fun voiceRoomLosingTheOtherSideSyncsHangUp() {
        answerB()
        // Remote user "10002" leaving the voice room in a non-team call makes this car send the
        // hang-up, so B gets push 3.
        ITMGContext.GetInstance(AbsMogoApplication.getApp()).onRemoteUser("10002", false)
        carB.awaitPush(3)
        awaitState(IMType.INIT_CALL, false)
    }

    @Test
    fun localHangUpLeavesTheRoomEvenWhenTheRequestFails() {
        answerB()
        var timerStopped = false
        CallTimer.callTimer.registerTimerRate({}, { timerStopped = true })
        // With the server down, the hang-up request fails, yet the state still resets and the call
        // timer's stop callback runs.
        Host.server.shutdown()
        ChatServiceHandler.hangUp(carB.sn, {}, {})
        awaitState(IMType.INIT_CALL, false)
        assertTrue(timerStopped)
    }

    @Test
    fun interceptorRefusesAnInvitationWhileInARoomAndListenersGoByName() {
        answerB()
        val carC = OtherCar("SN100004")
        // A team invitation while in a room is refused with push 2 or 3 to C. The room is kept and
        // the screen never hears of the invitation.
        carC.post("yycp-chat-service/car/chat/no/inviteJoinTeam/v1", mapOf("snSender" to carC.sn, "snReceiver" to Host.OWN_SN, "type" to 3))
        carC.awaitPush(2, 3)
        carC.close()
        assertTrue(GMEApi.isRoomEntered())
        assertFalse("receiverVehicleTeamInvitation" in screen.events)

        // After "Screen" is removed by name, B's hang-up with room 0 still resets the call, but
        // the removed listener gets nothing.
        CallController.callController.removeCallBack("Screen")
        carB.operate(Host.OWN_SN, 0, 3)
        awaitState(IMType.INIT_CALL, false)
        assertFalse("receiverHangUpInfo" in screen.events)
    }
}
