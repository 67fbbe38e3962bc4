package com.pridator.chat

import com.pridator.chat.callcenter.IMType
import com.pridator.chat.callcenter.SocketClientFactory
import com.pridator.chat.common.gme.GMEHelper
import com.pridator.chat.service.ChatServiceHandler
import com.pridator.chat.util.sp.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Checks socket behaviour through the server's log, where each line starts with the sender's SN.
 * Handshakes carry msgType 0 and heartbeats carry msgType 1.
 */
class ConnectionTest : CallTestBase() {
    private fun own() = Host.server.socketLog.filter { it.startsWith("${Host.OWN_SN}:") }
    private fun heartbeats() = own().filter { it.contains("\"msgType\":1") }
    private fun handshakes() = own().count { it.contains("\"msgType\":0") }

    private fun acceptedCall(): Int {
        // A 100 ms heartbeat interval makes the two heartbeats waited for below arrive quickly.
        SocketClientFactory.socketClient.heartBeatInterval = 100
        ChatServiceHandler.call(carB.sn, {}, {})
        val roomId = carB.awaitPush(0)["roomId"].asInt
        carB.operate(Host.OWN_SN, roomId, 1)
        awaitState(IMType.CALLING_SENDER, true)
        Host.waitFor("heartbeats") { heartbeats().size >= 2 }
        return roomId
    }

    @Test
    fun heartbeatCarriesTheRoomAfterAcceptAndStopsOnRefusal() {
        val roomId = acceptedCall()
        // After the answer, the heartbeat carries this car's SN and the call's room id.
        assertTrue(heartbeats().last().endsWith("{\"msgType\":1,\"sn\":\"${Host.OWN_SN}\",\"roomId\":$roomId}"))

        carB.operate(Host.OWN_SN, roomId, 2)
        awaitState(IMType.INIT_CALL, false)
        // No new heartbeat within 400 ms after the refusal shows the heartbeat stopped with the
        // call.
        val count = heartbeats().size
        Host.idle(400)
        assertEquals(count, heartbeats().size)
    }

    @Test
    fun closedConnectionReconnectsWithHandshakeAndHeartbeatStops() {
        acceptedCall()
        Host.server.closeSocket(Host.OWN_SN)
        // After the server closes the socket, the client reconnects and sends a second handshake;
        // heartbeats then stay stopped.
        Host.waitFor("handshake again") { handshakes() == 2 && Host.server.isConnected(Host.OWN_SN) }
        val count = heartbeats().size
        Host.idle(400)
        assertEquals(count, heartbeats().size)
    }

    @Test
    fun handshakeAnswerInitialisesTheVoiceSdkAndNewFanPushIsSavedAndDispatched() {
        // The handshake answer has already initialised the voice engine with user id "10001".
        assertEquals("10001", GMEHelper.getInstance().getUserId())
        assertTrue(GMEHelper.getInstance().initFinish())

        carB.post("yycp-chat-service/car/chatFoucs/no/addFocus/v1", mapOf("focusSn" to Host.OWN_SN))
        awaitEvent("addNewFocus")
        // B following this car arrives as a push that is saved locally and dispatched as
        // addNewFocus.
        assertTrue(SharedPreferenceUtil.hasFocus())
    }
}
