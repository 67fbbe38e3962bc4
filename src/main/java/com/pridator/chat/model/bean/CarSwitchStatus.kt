/*
 * Mutable holder of an sn and an Int status, compared by identity.
 */
package com.pridator.chat.model.bean

class CarSwitchStatus(
    var sn: String,
    var status: Int
)
