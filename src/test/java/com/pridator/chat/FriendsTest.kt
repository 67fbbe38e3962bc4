package com.pridator.chat

import com.google.gson.Gson
import com.pridator.chat.model.FriendModel
import com.pridator.chat.model.bean.Sns
import com.pridator.chat.model.bean.canCall
import com.pridator.chat.service.ChatServiceHandler
import com.pridator.chat.service.InvokeDataProxy
import com.pridator.chat.util.sp.SharedPreferenceUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FriendsTest : CallTestBase() {
    /**
     * Turns a callback API into a Result by waiting on the host until either callback has fired.
     */
    private fun <T> await(call: (onSuccess: (T) -> Unit, onError: (Exception) -> Unit) -> Unit): Result<T> {
        var result: Result<T>? = null
        call({ result = Result.success(it) }, { result = Result.failure(it) })
        Host.waitFor("answer") { result != null }
        return result!!
    }

    private fun isFriend(sn: String) = await<Boolean> { ok, err -> ChatServiceHandler.isFriend(sn, ok, err) }
    private fun isOnLine(sn: String) = await<Boolean> { ok, err -> ChatServiceHandler.isOnLine(sn, ok, err) }

    @Test
    fun followingMakesAFriendAndFriendPagesListTheFollowedCars() {
        assertFalse(isFriend(carB.sn).getOrThrow())
        // After two follows, page 1 lists both cars in follow order and page 2 is empty. Only B
        // can be called, and canCallToFocus reports 1.0 for B and 0.0 for SN100004.
        await<Unit> { ok, err -> ChatServiceHandler.addFriend(carB.sn, { ok(Unit) }, err) }.getOrThrow()
        assertTrue(isFriend(carB.sn).getOrThrow())
        await<Unit> { ok, err -> ChatServiceHandler.addFriend("SN100004", { ok(Unit) }, err) }.getOrThrow()

        val page = runBlocking { FriendModel().getFriendPage(1) }!!.result!!
        assertEquals(2, page.totalElements)
        assertEquals(listOf(carB.sn, "SN100004"), page.friendList.map { it.sn })
        assertEquals("Zhou", page.friendList[0].nickName)
        assertTrue(page.friendList[0].canCall())
        assertFalse(page.friendList[1].canCall())
        assertTrue(runBlocking { FriendModel().getFriendPage(2) }!!.result!!.friendList.isEmpty())
        assertEquals(1.0, runBlocking { FriendModel().canCallToFocus(carB.sn) }!!.result)
        assertEquals(0.0, runBlocking { FriendModel().canCallToFocus("SN100004") }!!.result)
    }

    @Test
    fun blacklistAndUnknownSnEndInTheirAnswers() {
        // Following SN100003 fails and it stays a non-friend; an unknown SN makes isFriend and
        // queryUserInfo fail.
        assertTrue(await<Unit> { ok, err -> ChatServiceHandler.addFriend("SN100003", { ok(Unit) }, err) }.isFailure)
        assertFalse(isFriend("SN100003").getOrThrow())
        assertTrue(isFriend("SN999999").isFailure)
        assertTrue(await<String> { ok, err -> ChatServiceHandler.queryUserInfo("SN999999", ok, err) }.isFailure)
    }

    @Test
    fun invisibleUserChangesPresenceAndTheLocalFlag() {
        assertTrue(isOnLine(carB.sn).getOrThrow())
        assertTrue(isOnLine(Host.OWN_SN).getOrThrow())
        // invisibleUser(1) hides this car and clears the local online flag; invisibleUser(0)
        // restores both.
        await<Unit> { ok, err -> ChatServiceHandler.invisibleUser(1, { ok(Unit) }, err) }.getOrThrow()
        assertFalse(isOnLine(Host.OWN_SN).getOrThrow())
        assertFalse(SharedPreferenceUtil.getCarOnLineStatus())
        await<Unit> { ok, err -> ChatServiceHandler.invisibleUser(0, { ok(Unit) }, err) }.getOrThrow()
        assertTrue(isOnLine(Host.OWN_SN).getOrThrow())
        assertTrue(SharedPreferenceUtil.getCarOnLineStatus())

        // Closing B's socket is enough to make B offline once the server sees it gone.
        carB.close()
        Host.waitFor("B gone") { !Host.server.isConnected(carB.sn) }
        assertFalse(isOnLine(carB.sn).getOrThrow())
    }

    @Test
    fun queryUserInfoGivesTheInvokeMapThatConvertsBackToTheSns() {
        // The answer is JSON of the invoke map. Converting it back gives B's fields, and
        // converting those again gives the same map.
        val json = await<String> { ok, err -> ChatServiceHandler.queryUserInfo(carB.sn, ok, err) }.getOrThrow()
        @Suppress("UNCHECKED_CAST")
        val sns = InvokeDataProxy.covertMapToSns(Gson().fromJson(json, Map::class.java) as Map<String, String>)
        assertEquals(carB.sn, sns.sn)
        assertEquals("Zhou", sns.nickName)
        assertEquals("SUV X3", sns.carInfo)
        assertEquals("Xi'an", sns.cityName)
        assertEquals(34.34, sns.lat, 0.0)
        assertEquals(108.94, sns.lon, 0.0)
        assertEquals(InvokeDataProxy.convertSnsToInvokeMap(sns), Gson().fromJson(json, Map::class.java))
    }

    @Test
    fun invokeMapRoundTripRules() {
        // An empty map still yields an Sns: sn becomes the text "null", the nickname takes its
        // default, carInfo is empty and lat is 0.0.
        val empty = InvokeDataProxy.covertMapToSns(emptyMap())
        assertEquals("null", empty.sn)
        assertEquals("小蘑菇", empty.nickName)
        assertEquals("", empty.carInfo)
        assertEquals(0.0, empty.lat, 0.0)
        // A null head becomes "" in userHead and lat becomes "0.0". Converting back still gives a
        // non-null headImgUrl.
        val map = InvokeDataProxy.convertSnsToInvokeMap(Sns("SN1", null, null))
        assertEquals("", map["userHead"])
        assertEquals("0.0", map["lat"])
        assertNotNull(InvokeDataProxy.covertMapToSns(map).headImgUrl)
    }
}
