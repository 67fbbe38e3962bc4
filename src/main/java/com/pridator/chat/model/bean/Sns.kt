/*
 * Mutable, serializable profile and position of one sn, built by four constructors that each fill
 * a different subset of fields. Property initializers run before any constructor body, so a field
 * that a constructor leaves alone keeps its declared default. Every constructor assigns nickName
 * through its setter, so a null or empty name is always stored as "小蘑菇".
 */
package com.pridator.chat.model.bean

import android.text.TextUtils
import java.io.Serializable

class Sns: Serializable {
    constructor(sn:String, nickName: String?, headImgUrl: String?){
        this.sn = sn
        this.nickName = nickName
        this.headImgUrl = headImgUrl
    }

    /**
     * This is the only constructor that sets canLive to 1; after the other constructors it stays
     * 0. The direction and canVoice values it assigns match their declared defaults.
     */
    constructor(sn: String, userId: Int, nickName: String?, carInfo: String?, headImgUrl: String?, lat: Double, lon: Double) {
        this.sn = sn
        this.lat = lat
        this.lon = lon
        this.direction = 0
        this.canLive = 1
        this.canVoice = 1
        this.userId = userId
        this.nickName = nickName
        this.headImgUrl = headImgUrl
        this.carInfo = carInfo
    }

    constructor(
        sn: String = "", nickName: String? = "", headImgUrl: String? = "",
        carInfo: String? = "", gender: String? = "", cityName: String? = "",
        userAge: String? = ""
    ) {
        this.sn = sn
        this.nickName = nickName
        this.headImgUrl = headImgUrl
        this.carInfo = carInfo
        this.cardIdSex = gender
        this.cityName = cityName
        this.cardIdAge = userAge
    }

    /**
     * Message.toSns calls this constructor, and it stores roomId in userId. The parameters lat and
     * lon have no defaults and must always be passed.
     */
    constructor(
        sn: String = "",
        roomId: Int,
        nickName: String? = "",
        headImgUrl: String? = "",
        carInfo: String? = "",
        cardIdSex: String? = "",
        cityName: String? = "",
        cardIdAge: String? = "",
        lat: Double,
        lon: Double
    ) {
        this.sn = sn
        this.userId = roomId
        this.nickName = nickName
        this.headImgUrl = headImgUrl
        this.carInfo = carInfo
        this.cardIdSex = cardIdSex
        this.cityName = cityName
        this.cardIdAge = cardIdAge
        this.lat = lat
        this.lon = lon
    }

    //sn车辆sn号
    var sn = ""
    //纬度
    var lat = 0.0
    //经度
    var lon = 0.0
    //车头朝向
    var direction = 0
    //是否可以视频
    var canLive = 0
    //是否支持语音
    var canVoice = 1
    //用户昵称呢称
    var nickName: String? = null
        set(value) {
            // Both null and "" become the fallback name. For example, Sns() resolves to the
            // all-default constructor, whose "" nickName is stored as "小蘑菇".
            field = if (TextUtils.isEmpty(value))
                "小蘑菇"
            else value
        }
    //呼叫车队会话ID
    var userId = 0
    //头像url
    var headImgUrl: String? = null
    //车辆的信息
    var carInfo: String? = null
    //小蘑菇性别
    var cardIdSex: String? = null
    //城市名称
    var cityName: String? = null
    //用户年龄
    var cardIdAge: String? = null

    override fun toString(): String {
        return "Sns(sn='$sn', lat=$lat, lon=$lon, direction=$direction, canLive=$canLive, canVoice=$canVoice, nickName=$nickName, userId=$userId, headImgUrl=$headImgUrl, carInfo=$carInfo, cardIdSex=$cardIdSex, cityName=$cityName, cardIdAge=$cardIdAge)"
    }




}
