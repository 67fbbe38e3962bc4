/*
 * Checks CallInterceptor.process against ICallControl methods found by reflection, after setting
 * the call state that the interceptor reads.
 */
package com.pridator.chat

import com.pridator.chat.callcenter.CallInterceptor
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.ICallControl
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.model.bean.Message
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallInterceptorTest {
    private val interceptor = CallInterceptor()
    /**
     * Picks the first public method with that name from the interface.
     */
    private fun method(name: String) = ICallControl::class.java.methods.first { it.name == name }
    private fun passesIn(state: IMType, name: String): Boolean {
        // The state has to be set before process, because the result depends on the current state.
        CallTypeManager.callTypeManager.callStatus = state
        return interceptor.process(method(name))
    }

    @Before
    fun setUp() {
        Host.start()
    }

    @After
    fun tearDown() = Host.stop()

    @Test
    fun readyStepsPassOutsideARoomAndAreBlockedInsideOne() {
        assertTrue(passesIn(IMType.CALLING_SENDER, "readyToCallReceiver"))
        // Outside a room, readyToCallReceiver passes even in CALLING_SENDER. Inside room "55" it
        // is blocked in that state, while readyToMatchReceiver still passes from INIT_CALL but not
        // from READY_TO_CALL_RECEIVER.
        GMEApi.enterRoom("55")
        assertTrue(passesIn(IMType.INIT_CALL, "readyToMatchReceiver"))
        assertFalse(passesIn(IMType.CALLING_SENDER, "readyToCallReceiver"))
        assertFalse(passesIn(IMType.READY_TO_CALL_RECEIVER, "readyToMatchReceiver"))
    }

    @Test
    fun callingNeedsAReadyOrCallingStateAndCallingMatchNeedsMatching() {
        // callingSender passes from a ready state but not from MATCHING. callingMatch passes from
        // MATCHING_FAILED but not from INIT_CALL.
        assertTrue(passesIn(IMType.READY_TO_CALL_SENDER, "callingSender"))
        assertTrue(passesIn(IMType.CALLING_MATCH, "callingReceiver"))
        assertFalse(passesIn(IMType.MATCHING, "callingSender"))
        assertTrue(passesIn(IMType.MATCHING_FAILED, "callingMatch"))
        assertFalse(passesIn(IMType.INIT_CALL, "callingMatch"))
        // initCall and addCallBack pass even mid-call in CALLING_SENDER.
        assertTrue(passesIn(IMType.CALLING_SENDER, "initCall"))
        assertTrue(passesIn(IMType.CALLING_SENDER, "addCallBack"))
    }
}
