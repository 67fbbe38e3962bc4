/*
 * Immutable data class that pairs a Message with receiver, msgType, pkgName and title.
 */
package com.pridator.chat.model.bean

data class CarMessage(val receiver: Int, val message: Message, val msgType: Int, val pkgName: String, val title: String)
