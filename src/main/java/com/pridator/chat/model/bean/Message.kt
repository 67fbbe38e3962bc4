/*
 * Serializable record of a message exchanged between a sender sn and a receiver sn in a room, with
 * a status, a type code and the sender's profile and position. The extension properties test the
 * type code, and toSns turns the sender side into an Sns.
 */
package com.pridator.chat.model.bean

import java.io.Serializable

data class Message(val roomId: Int, val snReceiver: String, val snSender: String, val status: Int, val type: Int,
                   val nickName: String?, val headImgUrl: String?, val carInfo: String?, val lat: Double, val lon: Double,
                   val cardIdSex: String?, val cityName: String?, val cardIdAge: String?, val teamMember: List<TeammateInfo>?): Serializable

/**
 * 是否是匹配
 */
val Message.isMatch:Boolean
    get() {
        return type == 1
    }

/**
 * 是否是点对点
 */
val Message.isCall:Boolean
    get() {
        return type == 0
    }

/**
 * 是否是车队
 */
val Message.isVehicleTeam:Boolean
    get() {
        return type == 3
    }

/**
 * Passes roomId into the Sns field userId. The fields snReceiver, status, type and teamMember are
 * not carried over.
 */
fun Message.toSns() = Sns(snSender, roomId, nickName, headImgUrl, carInfo, cardIdSex, cityName, cardIdAge, lat, lon)
