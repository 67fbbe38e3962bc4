package com.pridator.chat.model.bean

/**
 * Read-only scene trigger settings; type is a raw Int category code.
 */
data class Header(
    val delayTime: Int, // 场景延迟开启时间
    val maxSpeed: Int, // 场景触发时车辆的最高车速
    val stayTime: Int, // 场景触发时，车在路径坐标点上的停留时长
    val type: Int // 场景类别
)
