/*
 * Mutable holder with two constructors; the two-argument one leaves eventId null and type at 0.
 */
package com.pridator.chat.model.bean

class LiveBroadcast {
    var eventId: String? = null
    /**
     * Has no default value, so each constructor must set it.
     */
    var sn: String
    var type = 0
    var videoChannel: String

    constructor(sn: String, videoChannel: String) {
        this.sn = sn
        this.videoChannel = videoChannel
    }

    constructor(eventId: String, sn: String, type: Int, videoChannel: String) {
        this.eventId = eventId
        this.sn = sn
        this.type = type
        this.videoChannel = videoChannel
    }
}
