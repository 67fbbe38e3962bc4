/*
 * The synchronized lazy delegate builds the client on first access, even when threads race for it.
 */
package com.pridator.chat.callcenter

import com.pridator.websocket.SocketClient

/**
 * 长连接客户端，全进程一个
 */
object SocketClientFactory {
    val socketClient: SocketClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SocketClient() }
}
