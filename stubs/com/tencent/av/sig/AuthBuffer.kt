/*
 * Plain stand-in for the voice-room SDK's auth buffer (com.tencent.av.sig, not served): an
 * HMAC-SHA256 of app id, room and user, keyed with the app key.
 */
package com.tencent.av.sig

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class AuthBuffer private constructor() {
    fun genAuthBuffer(appId: Int, roomId: String, openId: String?, key: String?): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec((key ?: "").plus("\u0000").toByteArray(), "HmacSHA256"))
        return mac.doFinal("$appId:$roomId:$openId".toByteArray())
    }

    companion object {
        private val instance = AuthBuffer()

        @JvmStatic
        fun getInstance() = instance
    }
}
