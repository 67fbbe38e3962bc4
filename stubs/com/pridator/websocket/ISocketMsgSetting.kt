/* Stand-in for the launcher's websocket client settings (com.pridator.websocket). */
package com.pridator.websocket

interface ISocketMsgSetting {
    fun getHandShakeMsg(): String
    fun getHeartBeatMsg(): String
}
