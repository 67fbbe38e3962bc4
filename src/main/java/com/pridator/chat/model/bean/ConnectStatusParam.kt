/*
 * Mutable parameter object whose five required values come through the constructor. Its optional
 * location and profile fields start null and are set afterwards.
 */
package com.pridator.chat.model.bean

class ConnectStatusParam (var snSender:String,var snReceiver:String,var roomId:Int,
var status:Int,
var type:Int
) {
    /**
     * These fields are left out of the constructor, and the class has no equals override.
     */
    var lat:Double? = null
    var lon:Double? = null
    var nickName: String? = null
    var headImgUrl: String? = null
    var carInfo: String? = null
    var cardIdAge: String? = null
    var cardIdSex: String? = null
    var cityName: String? = null

    /**
     * Only the two sn strings are quoted, and unset nullable fields print as null.
     */
    override fun toString(): String {
        return "ConnectStatusParam(snSender='$snSender', snReceiver='$snReceiver', roomId=$roomId, status=$status, type=$type, lat=$lat, lon=$lon, nickName=$nickName, headImgUrl=$headImgUrl, carInfo=$carInfo, cardIdAge=$cardIdAge, cardIdSex=$cardIdSex, cityName=$cityName)"
    }


}
