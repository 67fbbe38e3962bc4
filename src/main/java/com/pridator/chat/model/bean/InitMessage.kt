/*
 * Immutable holder of a nickname, a head image string and an Int local user id.
 */
package com.pridator.chat.model.bean

data class InitMessage(
    val nickName: String,
    val headImg: String,
    val localUserId: Int
)
