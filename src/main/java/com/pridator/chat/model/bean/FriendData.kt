package com.pridator.chat.model.bean

/**
 * Paged friend result; friendList is non-null, so an empty page needs an empty list.
 */
data class FriendData (
     val pageIndex: Int,
     val pageSize: Int,
     val totalPages: Int,
     val totalElements: Int,
     val friendList: List<FriendList>
)
