/*
 * Immutable data class of seven nullable strings, with generated value equality, copy and
 * toString.
 */
package com.pridator.chat.model.bean

data class CarAndUserInfoRedisVo(
    val sn: String?,
    val userNickName: String?,
    val headImgUrl: String?,
    val cardIdSex: String?,
    val cardIdAge: String?,
    val lastBrandName: String?,
    val lastActiveCity: String?
)
