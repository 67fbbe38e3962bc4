/*
 * Sets up the app for call tests in this order: start the local chat server, pass its addresses
 * and keys through system properties, reset the shared singletons, then launch IMService through
 * the app's own launch call and build it with Robolectric. start blocks until the socket handshake
 * is answered and the own profile is loaded. stop destroys the service before it shuts the server
 * down. waitFor is the loop that all the other waits in the tests use: it runs the main looper
 * until a condition holds or its time-out passes.
 */
package com.pridator.chat

import android.media.MediaPlayer
import android.os.Looper
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.callcenter.SocketClientFactory
import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.constant.HttpConstants
import com.pridator.chat.model.bean.Sns
import com.pridator.chat.service.IMService
import com.pridator.chat.util.MediaController
import com.pridator.chat.util.UserInfoHelper
import com.pridator.chatserver.ChatServer
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.commons.AbsMogoApplication
import com.tencent.TMG.ITMGContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The launcher's part under Robolectric: the chat server stand-in, the settings pointing at it, and
 * IMService started the way the launcher starts it.
 */
object Host {
    /**
     * The serial this client announces in its handshake; tests pass it as the receiver when the
     * other cars act on this car.
     */
    const val OWN_SN = "SN100001"
    lateinit var server: ChatServer
    private var service: ServiceController<IMService>? = null

    /**
     * serverMatchTimeOutMs goes to ChatServer, which pushes a status 4, type 1 message to a car
     * that is still in the match queue after that many milliseconds.
     */
    fun start(serverMatchTimeOutMs: Long = 25_000L): IMService {
        // Tones a minute long: no tone loops within a test, as each loop of Robolectric's player slows the looper.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        server = ChatServer(matchTimeOutMs = serverMatchTimeOutMs).apply { start() }
        // The properties are set before launchService, so they are already in place when the
        // service starts.
        System.setProperty(HttpConstants.KEY_BASE_URL, server.baseUrl)
        System.setProperty(HttpConstants.KEY_SOCKET_SERVER, server.socketUrl)
        System.setProperty(MoGoAiCloudClientConfig.KEY_SN, OWN_SN)
        System.setProperty(GMEApi.KEY_APP_ID, "1400000001")
        System.setProperty(GMEApi.KEY_APP_KEY, "host-test-key")
        // Resets the state a previous test may have left: a blank profile, the idle call status
        // and a null auth buffer. Without this reset, the wait below could pass on stale values
        // before the new handshake happens.
        UserInfoHelper.userInfo = Sns()
        CallTypeManager.callTypeManager.callStatus = IMType.INIT_CALL
        val app = AbsMogoApplication.getApp()
        ITMGContext.GetInstance(app).GetPTT().authBuffer = null
        IMService.launchService(app)
        // Under Robolectric, startService only records the intent; the recorded intent is taken
        // here and used to create and start the service by hand.
        val intent = shadowOf(app).nextStartedService
        service = Robolectric.buildService(IMService::class.java, intent).create().startCommand(0, 1)
        waitFor("handshake answered and profile loaded") {
            ITMGContext.GetInstance(app).GetPTT().authBuffer != null && UserInfoHelper.userInfo.sn.isNotBlank()
        }
        // Not null, because it was assigned just above.
        return service!!.get()
    }

    fun stop() {
        // The server is lateinit, so calling stop before start has ever run throws.
        service?.destroy()
        service = null
        server.shutdown()
        // The socket client is a singleton that outlives the test, so its heartbeat interval is
        // put back to 10 000 ms here.
        SocketClientFactory.socketClient.heartBeatInterval = 10_000L
    }

    /** The player MediaController keeps for the current tone, or null when none plays. */
    fun tonePlayer() = MediaController::class.java.getDeclaredField("mp").apply { isAccessible = true }.get(MediaController) as MediaPlayer?

    fun idle(ms: Long) {
        // The condition only watches the clock, so idle(300) runs the looper for about 300 ms, in
        // the same steps as waitFor.
        val end = System.currentTimeMillis() + ms
        waitFor("$ms ms") { System.currentTimeMillis() > end }
    }

    /** Runs the main looper until the condition holds. */
    fun waitFor(what: String, timeoutMs: Long = 10_000L, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The deadline is checked only while the condition is false, so a condition that is
            // already true returns at once, even with a zero time-out.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each step moves the looper clock 20 ms and runs the tasks that are due. The short
            // real sleep lets the OkHttp and server threads deliver their messages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }
}
