/*
 * Pairs a CarAndUserInfoRedisVo with a RealTimeLocationVo in one immutable value.
 */
package com.pridator.chat.model.bean

data class Info(
    val carAndUserInfoRedisVo: CarAndUserInfoRedisVo,
    val realTimeLocationVo: RealTimeLocationVo
)
