/*
 * Plain holder of an sn, nickname, avatar URL, message text and integer alert type.
 */
package com.pridator.chat.model.bean

data class AddFriendMessage(
    //被案头像的客户端Sn
    val sn: String,
    val nickName: String,
    val headImgUrl: String,
    val message: String,
    val alertType:Int
)
