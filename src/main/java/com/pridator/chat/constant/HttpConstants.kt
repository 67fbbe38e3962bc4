/*
 * Reads the chat server HTTP base URL and socket address from system properties on every access,
 * falling back to localhost port 8080.
 */
package com.pridator.chat.constant

/**
 * 聊天服务地址，由宿主通过系统属性配置
 */
object HttpConstants {
    const val KEY_BASE_URL = "chat.base.url"
    const val KEY_SOCKET_SERVER = "chat.socket.server"

    val baseUrl: String
        get() = System.getProperty(KEY_BASE_URL, "http://localhost:8080/")

    fun getSocketServer(): String = System.getProperty(KEY_SOCKET_SERVER, "ws://localhost:8080/socket")
}
