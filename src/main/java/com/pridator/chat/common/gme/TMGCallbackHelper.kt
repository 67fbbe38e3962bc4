/*
 * Reads fields from engine event intents, with fallbacks when extras are missing: result gives -1,
 * error text gives an empty string and event id gives 0.
 */
package com.pridator.chat.common.gme

import android.content.Intent

/**
 * 解析引擎事件 Intent 中的参数
 */
object TMGCallbackHelper {
    class ParamsResult(val nErrCode: Int, val strErrMsg: String)

    fun parseIntentParams(data: Intent) =
        ParamsResult(data.getIntExtra("result", -1), data.getStringExtra("error_info") ?: "")

    fun parseSubEvent(data: Intent) = data.getIntExtra("event_id", 0)
}
