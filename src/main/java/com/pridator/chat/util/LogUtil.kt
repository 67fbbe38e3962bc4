/*
 * Writes every message to the Android debug log under the given tag; JvmStatic lets Java call log
 * as a static method.
 */
package com.pridator.chat.util

import android.util.Log

/**
 * 日志工具
 */
object LogUtil {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
