/*
 * Immutable data class of pagination counters alongside a friendList of FocusList entries.
 */
package com.pridator.chat.model.bean

data class FocusData(
    val pageIndex: Int,
    val pageSize: Int,
    val totalPages: Int,
    val totalElements: Int,
    val friendList: List<FocusList>
)
