/*
 * Mutable request body holding a focusSn and an integer operate code.
 */
package com.pridator.chat.model.bean

class FocusBlackListRequest(
    var focusSn: String,
    var operate: Int
)
