/*
 * Tests vehicle team calls (type 3) with carB and a third car, SN100004. Invitations go out
 * through ChatServiceHandler. The other cars accept (1), refuse (2) or leave (3) through the team
 * endpoint, and the tests check the resulting states, member lists and pushes. They also cover
 * team invitations this car receives, and ending the call when remote voice users leave.
 */
package com.pridator.chat

import com.pridator.chat.callcenter.IMType
import com.pridator.chat.service.ChatServiceHandler
import com.pridator.chat.util.UserInfoHelper
import com.pridator.commons.AbsMogoApplication
import com.tencent.TMG.ITMGContext
import org.junit.Assert.assertEquals
import org.junit.Test

class VehicleTeamTest : CallTestBase() {
    private val teamPath = "yycp-chat-service/car/chat/no/operateTeamRoom/v1"

    private fun inviteB(): Int {
        ChatServiceHandler.inviteJoinVehicleTeam(carB.sn, {}, {})
        // The invitation push has status 0, type 3, and carries the team room's id.
        return carB.awaitPush(0, 3)["roomId"].asInt
    }

    /**
     * snReceiver is this car, the inviter the server notifies on a refusal.
     */
    private fun teamOperate(car: OtherCar, status: Int, roomId: Int) =
        car.post(teamPath, mapOf("snSender" to car.sn, "snReceiver" to Host.OWN_SN, "roomId" to roomId, "status" to status, "type" to 3))

    @Test
    fun invitedCarJoinsMembersChangeAndHangUpGoesThroughTheTeam() {
        val roomId = inviteB()
        teamOperate(carB, 1, roomId)
        awaitState(IMType.CALLING_SENDER, true)
        awaitEvent("vehicleTeamEnterRoom")
        // The room was created with this car as its first member and carB joined after, so the
        // list is in that order.
        assertEquals(listOf(Host.OWN_SN, carB.sn), screen.team!!.map { it.sn })
        assertEquals(3, UserInfoHelper.currentCallType)

        val carC = OtherCar("SN100004")
        ChatServiceHandler.inviteJoinVehicleTeam(carC.sn, {}, {})
        carC.awaitPush(0, 3)
        teamOperate(carC, 1, roomId)
        Host.waitFor("three members") { screen.team!!.size == 3 }
        // Status 3 makes carC leave; the server pushes the shrunken team to the members who
        // remain.
        teamOperate(carC, 3, roomId)
        awaitEvent("receiverSomeoneExitVehicleTeam")
        assertEquals(2, screen.team!!.size)
        carC.close()

        // Hanging up ends the team call: carB receives status 3, type 3, and the app returns to
        // INIT_CALL.
        ChatServiceHandler.hangUp(null, {}, {})
        carB.awaitPush(3, 3)
        awaitState(IMType.INIT_CALL, false)
    }

    @Test
    fun teamCallEndsOnlyWhenTheLastOtherMemberLeavesTheVoiceRoom() {
        val roomId = inviteB()
        teamOperate(carB, 1, roomId)
        val carC = OtherCar("SN100004")
        ChatServiceHandler.inviteJoinVehicleTeam(carC.sn, {}, {})
        carC.awaitPush(0, 3)
        teamOperate(carC, 1, roomId)
        Host.waitFor("three members") { screen.team?.size == 3 }
        awaitState(IMType.CALLING_SENDER, true)
        val voice = ITMGContext.GetInstance(AbsMogoApplication.getApp())
        // Two remote users enter the voice room through the SDK's user callback.
        voice.onRemoteUser("10002", true)
        voice.onRemoteUser("10004", true)

        // After one of two remote users leaves, the call must go on; the 300 ms idle gives the app
        // time to react first.
        voice.onRemoteUser("10004", false)
        Host.idle(300)
        awaitState(IMType.CALLING_SENDER, true)

        // The last remote user leaves, so the app ends the call and sends carB status 3.
        voice.onRemoteUser("10002", false)
        carB.awaitPush(3, 3)
        awaitState(IMType.INIT_CALL, false)
        carC.close()
    }

    @Test
    fun refusalOfTheInvitationReachesTheInviter() {
        val roomId = inviteB()
        teamOperate(carB, 2, roomId)
        awaitEvent("receiverVehicleTeamInviteRefuse")
    }

    @Test
    fun incomingInvitationAnsweredEntersTheTeamRoom() {
        carB.post("yycp-chat-service/car/chat/no/inviteJoinTeam/v1", mapOf("snSender" to carB.sn, "snReceiver" to Host.OWN_SN, "type" to 3))
        awaitEvent("receiverVehicleTeamInvitation")
        // Falls back to room 0 if no message has arrived yet.
        ChatServiceHandler.answer(carB.sn, screen.lastMessage?.roomId ?: 0)
        carB.awaitPush(1, 3)
        awaitState(IMType.CALLING_SENDER, true)
    }

    @Test
    fun incomingInvitationRefusedGoesThroughTheTeamEndpoint() {
        carB.post("yycp-chat-service/car/chat/no/inviteJoinTeam/v1", mapOf("snSender" to carB.sn, "snReceiver" to Host.OWN_SN, "type" to 3))
        awaitEvent("receiverVehicleTeamInvitation")
        ChatServiceHandler.refuseCall(carB.sn, {}, {})
        carB.awaitPush(2, 3)
        awaitState(IMType.INIT_CALL, false)
    }
}
