/*
 * A single shared instance stands for a refused room entry, so callers and tests can compare
 * errors by identity.
 */
package com.pridator.chat.exception

class CallApiException(message: String) : Exception(message) {
    companion object {
        // 房间号无效或已在房间中
        val ENTER_ROOM_API_EXCEPTION = CallApiException("enter room failed: no room id or already in a room")
    }
}
