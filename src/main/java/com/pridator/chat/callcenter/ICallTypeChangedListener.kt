/*
 * Single-method listener that receives an IMType; the IMType extension predicates classify it.
 */
package com.pridator.chat.callcenter

/**
 * 状态改变后的回调
 */
interface ICallTypeChangedListener {
    fun onCallTypeChanged(callType: IMType)
}
