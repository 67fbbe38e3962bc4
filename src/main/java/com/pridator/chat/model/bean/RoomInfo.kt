/*
 * Holds one mutable integer room id and nothing else.
 */
package com.pridator.chat.model.bean

class RoomInfo(var roomId: Int)
