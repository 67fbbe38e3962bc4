/*
 * Mutable profile and lat/lon values; cardIdSex and cityName default to null when callers omit
 * them.
 */
package com.pridator.chat.model.bean

data class MatchRequestParam(
    var nickName: String,
    var headImgUrl: String,
    var carInfo: String,
    var lat: Double,
    var lon: Double,
    var age: Int,
    var cardIdSex: String? = null,
    var cityName: String? = null
)
