package com.pridator.chat.model.bean

/**
 * 好友列表分页请求
 */
data class FriendRequest(
    val pageIndex: Int,
    val pageSize: Int
)
