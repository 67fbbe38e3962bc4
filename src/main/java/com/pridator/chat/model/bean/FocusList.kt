package com.pridator.chat.model.bean

/**
 * carStatus, eachFocusFlag and blackFlag can change in place; only blackFlag 1 counts as
 * blacklisted.
 */
data class FocusList (
        val sn: String,//接收方sn
        val nickName: String,//接收方昵称
        val headImgUrl: String, //接收方头像
        var carStatus: Int, //车状态  -1 表示不在线或没有数据 1 井盖 2任务中 3轨迹中
        val cardIdSex: String, //性别 0男 1女
        val cityName: String, //城市
        val cardIdAge: String, //年龄
    val carInfo: String, //车辆信息
        var eachFocusFlag: Boolean, //是否互相关注
        var blackFlag: Int //是否是黑名单，0不在黑名单中，1在黑名单中
)
