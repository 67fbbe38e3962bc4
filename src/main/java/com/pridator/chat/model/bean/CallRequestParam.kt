package com.pridator.chat.model.bean

class CallRequestParam(
    // 呼叫方 sn（本机）
    var snSender: String, // 车机 sn
    // 接收方 sn（目标车机）
    var snReceiver: String, // 车机 sn
    // 呼叫方 昵称（本地保存的）
    var nickName: String,
    // 呼叫方 头像（本地保存的）
    var headImgUrl: String,
    // 呼叫方 车型（本地保存的）
    var carInfo: String,
    // 呼叫者纬度
    var lat: Double?,
    // 呼叫者经度
    var lon: Double?,
    // 呼叫类型
    callType: Int = 0

) {
    /**
     * callType is only a constructor parameter, so type holds the value and defaults to 0.
     */
    var type: Int = callType

    override fun toString(): String {
        return "RoomParam(snSender='$snSender', snReceiver='$snReceiver', nickName='$nickName', headImgUrl='$headImgUrl', carInfo='$carInfo', lat=$lat, lon=$lon, type=$type)"
    }
}
