package com.pridator.chat.model.bean

/**
 * isFocus is a three-state code, so it cannot be read as a Boolean.
 */
data class FocusStatus(
        val isFocus: Int//0 未关注 1已关注  2 在对方黑名单 查看用户详情的时候返回
)
