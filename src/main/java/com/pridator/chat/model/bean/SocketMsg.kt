/*
 * Mutable holder of a message type code, an optional sn and a room id; roomId stays 0 unless the
 * three-argument constructor sets it.
 */
package com.pridator.chat.model.bean

class SocketMsg{
    var msgType: Int = 0
    var sn:String? = null
    var roomId:Int = 0

    constructor(msgType: Int, sn: String?) {
        this.msgType = msgType
        this.sn = sn
    }

    constructor(msgType: Int, sn: String,roomId:Int) {
        this.msgType = msgType
        this.sn = sn
        this.roomId = roomId
    }
}
