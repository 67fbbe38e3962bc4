/*
 * Carries a sender sn and a receiver sn, both reassignable after construction.
 */
package com.pridator.chat.model.bean

class FriendOrSelfOnLine(
        var snSender: String,//关注方sn
        var snReceiver: String//被关注方sn
)
