package com.pridator.chat.model.bean

/**
 * 语聊群成员
 */
data class TeammateInfo(
    var sn: String,
    var nickName: String,
    var headImgUrl: String,
    var cardIdAge: Int,//  年龄
    var cardIdSex: String,//  性别
    var cityName: String,//  所在城市
    var lat: Double,
    var lon: Double,
    var carInfo: String,//  车模型
    var vehicleTeamLeader: Boolean//  是否是队长

)
