/*
 * A single test starts the host, then checks several things. The first socket text must be the
 * handshake with the own serial. The own profile must hold the fields served for it. The service
 * must have registered itself as a call callback under "IMService". After stop, the socket must be
 * closed. tearDown calls Host.stop again after the test's own call.
 */
package com.pridator.chat

import com.google.gson.JsonParser
import com.pridator.chat.callcenter.CallController
import com.pridator.chat.util.UserInfoHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = Host.stop()

    @Test
    fun serviceConnectsWithHandshakeLoadsOwnProfileAndDisconnectsOnDestroy() {
        val service = Host.start()

        // socketLog entries read "sn: text", so this leaves only the JSON the client sent.
        val handshake = JsonParser.parseString(Host.server.socketLog.first().substringAfter(": ")).asJsonObject
        assertEquals(0, handshake["msgType"].asInt)
        assertEquals(Host.OWN_SN, handshake["sn"].asString)
        with(UserInfoHelper.userInfo) {
            assertEquals(Host.OWN_SN, sn)
            assertEquals("Lin", nickName)
            assertEquals("head/lin.png", headImgUrl)
            assertEquals("Sedan S1", carInfo)
            assertEquals("Chengdu", cityName)
            assertEquals("34", cardIdAge)
        }
        assertSame(service, CallController.callController.getMsgCallBack()["IMService"])

        Host.stop()
        // Closing is asynchronous, so the test waits for the server to see the socket close.
        Host.waitFor("socket closed") { !Host.server.isConnected(Host.OWN_SN) }
        assertFalse(Host.server.isConnected(Host.OWN_SN))
    }
}
