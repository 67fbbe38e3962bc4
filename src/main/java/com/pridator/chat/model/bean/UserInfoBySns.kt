package com.pridator.chat.model.bean

/**
 * 通过sn号批量查询用户信息
 */
data class UserInfoBySns(
    val info: List<Info>
)
