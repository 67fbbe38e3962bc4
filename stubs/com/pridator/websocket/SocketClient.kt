/*
 * Stand-in for the launcher's websocket client (com.pridator.websocket), handing on to OkHttp's
 * WebSocket: sends the handshake on open, the heartbeat at a fixed interval while started, and
 * reports open, messages, errors and close to its callbacks.
 */
package com.pridator.websocket

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class SocketClient {
    var heartBeatInterval = 10_000L
    var reconnectDelay = 1_000L

    private val client = OkHttpClient()
    private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "socket-client").apply { isDaemon = true } }
    private val callBacks = CopyOnWriteArrayList<ISocketMsgCallBack>()
    private var url = ""
    private var setting: ISocketMsgSetting? = null
    private var heartBeat: ScheduledFuture<*>? = null

    @Volatile
    private var webSocket: WebSocket? = null

    @Volatile
    private var disconnected = false

    fun initSocketServer(url: String) {
        this.url = url
    }

    fun getMessageSettings(setting: ISocketMsgSetting) {
        this.setting = setting
    }

    fun addISocketMsgCallBack(callBack: ISocketMsgCallBack) {
        if (!callBacks.contains(callBack)) callBacks.add(callBack)
    }

    fun startConnect() {
        disconnected = false
        connect()
    }

    private fun connect() {
        webSocket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                setting?.let { webSocket.send(it.getHandShakeMsg()) }
                callBacks.forEach { it.onConnectOpen() }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                callBacks.forEach { it.handleMessage(text) }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (webSocket === this@SocketClient.webSocket && !disconnected) callBacks.forEach { it.onConnectClose() }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (webSocket !== this@SocketClient.webSocket || disconnected) return
                callBacks.forEach { it.handleError(Exception(t)) }
                callBacks.forEach { it.onConnectClose() }
            }
        })
    }

    @Synchronized
    fun startHeartBeat() {
        if (heartBeat != null) return
        heartBeat = scheduler.scheduleAtFixedRate({
            setting?.let { webSocket?.send(it.getHeartBeatMsg()) }
        }, heartBeatInterval, heartBeatInterval, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    fun stopHeartBeat() {
        heartBeat?.cancel(false)
        heartBeat = null
    }

    fun stop() {
        val old = webSocket
        webSocket = null
        old?.cancel()
    }

    fun reConnect() {
        if (!disconnected) scheduler.schedule({ if (!disconnected) connect() }, reconnectDelay, TimeUnit.MILLISECONDS)
    }

    /** Ends the connection for good; callbacks are dropped, the next owner adds its own. */
    fun disConnect() {
        disconnected = true
        callBacks.clear()
        stopHeartBeat()
        webSocket?.close(1000, "disconnect")
        webSocket = null
    }
}
