/*
 * Sends call analytics events through an analytics service that is looked up by route path.
 * trackCall and trackHangUp build event maps from the call type and stored call data, then pass
 * them through trackNormalEvent to the private track. track looks the service up on first use and
 * keeps it in a file-level variable.
 */
package com.pridator.chat.util

import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.chat.aspect.DebugLog
import com.pridator.chat.util.sp.SharedPreferenceUtil
import com.pridator.service.IMogoServiceApis
import com.pridator.service.analytics.IMogoAnalytics

/**
 * 01、app首页入口曝光
 */
const val TRACK_APP_ENTER = "appenterfront"

/**
 * 02、拨打紧急通话、车载手机
 */
const val TRACK_PHONE_CALL_CLICK = "carchat_carphone_call_click"

/**
 * 03、拨打视频电话
 */
const val TRACK_VIDEO_CALL_CLICK = "carchat_carphone_video_click"

/**
 * 04、点击取消呼叫
 */
const val TRACK_CANCEL_CALL_CLICK = "carchat_cancel_call_click"

/**
 * 05、匹配成功
 */
const val TRACK_MATCH_SUCCESS = "carchat_carphonecall_match_success"

/**
 * 06、匹配失败
 */
const val TRACK_MATCH_FAIL = "carchat_carphonecall_match_fail"

/**
 * 07、取消匹配
 */
const val TRACK_MATCH_CANCEL = "carchat_carphonecall_match_cancel_click"

/**
 * 打点工具类
 */
private var analyticsApi: IMogoAnalytics? = null

@DebugLog
fun trackNormalEvent(
    event: String,
    data: MutableMap<String, Any>?
) {
    track(event, data)
}

/**
 * The lookup runs only while the cached reference is null. If the route does not return an
 * IMogoServiceApis, the reference stays null, the event is dropped, and the lookup is tried again
 * on the next call.
 */
private fun track(eventType: String, data: MutableMap<String, Any>? = HashMap()) {
    if (analyticsApi == null) {
        val serviceApis = ARouter.getInstance().build("/mogoservice/apis").navigation()
        if (serviceApis is IMogoServiceApis) {
            analyticsApi = serviceApis.analyticsApi
        }
    }
    analyticsApi?.track(eventType,data)
}

@DebugLog
fun trackCall(callType: Int, type: Int) {//拨打电话打点
    // The call time is recorded for every callType, including values that fall through to else,
    // and before any event is sent.
    SharedPreferenceUtil.recordCallTime()
    // Example: callType 1 with type 3 sends the phone-call event with type 3 and type_of_call
    // "match". callType 2 sends the video event with no type_of_call. Any other value sends the
    // phone-call event with type only.
    when (callType) {
        0 -> {//私信呼叫
            trackNormalEvent(TRACK_PHONE_CALL_CLICK, mutableMapOf("type" to type,"type_of_call" to "direct"))
        }
        1 -> {//匹配呼叫
            trackNormalEvent(TRACK_PHONE_CALL_CLICK, mutableMapOf("type" to type,"type_of_call" to "match"))
        }

        2 -> {
            trackNormalEvent(TRACK_VIDEO_CALL_CLICK, mutableMapOf("type" to type))
        }
        else -> {
            trackNormalEvent(TRACK_PHONE_CALL_CLICK, mutableMapOf("type" to type))
        }
    }
}

@DebugLog
fun trackHangUp(callType: Int,source:String = "1") {//主动挂断打点
    // Only callType 0 and 1 send the cancel event, and the two maps differ only in type_of_call.
    // Room id and talk time are read from shared preferences at hang-up time. Other values send
    // nothing.
    when (callType) {
        0 -> {
            trackNormalEvent(
                TRACK_CANCEL_CALL_CLICK,
                mutableMapOf(
                    "roomId" to SharedPreferenceUtil.getRoomId(),
                    "carphone_call_duration" to SharedPreferenceUtil.getTalkTime(),
                    "type_of_call" to "direct",
                    "source" to source))
        }
        1 -> {
            trackNormalEvent(
                TRACK_CANCEL_CALL_CLICK,
                mutableMapOf(
                    "roomId" to SharedPreferenceUtil.getRoomId(),
                    "carphone_call_duration" to SharedPreferenceUtil.getTalkTime(),
                    "type_of_call" to "match",
                    "source" to source))
        }
        else -> {
        }
    }
}
