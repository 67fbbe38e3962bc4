package com.pridator.chat.model.bean

/**
 * Holds the local profile fields that toSns copies into an Sns.
 */
data class AllUnit(
    var localUserId: Int,
    var localNickName: String,
    var localHeadImgUrl: String,
    var localCarInfo: String,
    var sns: List<Sns>,
    var cardIdAge:String,
    var cityName:String,
    var cardIdSex:String

)
