package com.pridator.chat.model.bean

/**
 * nickName is the only nullable field; unlike FocusList, every field is read-only.
 */
data class FriendList(
     val sn: String, //接收方sn
     val nickName: String?, //接收方昵称
     val headImgUrl: String, //接收方头像
     val carStatus: Int, //车状态  -1 表示不在线或没有数据 1 井盖 2任务中 3轨迹中
     val cardIdSex: String, //性别 0男 1女
     val cityName: String, //城市
     val cardIdAge: String, //年龄
     val carInfo: String //车辆信息
)
