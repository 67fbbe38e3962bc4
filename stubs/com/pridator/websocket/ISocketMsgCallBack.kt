/* Stand-in for the launcher's websocket client callbacks (com.pridator.websocket). */
package com.pridator.websocket

interface ISocketMsgCallBack {
    fun onConnectOpen()
    fun handleError(e: Exception)
    fun onConnectClose()
    fun handleMessage(message: String)
}
