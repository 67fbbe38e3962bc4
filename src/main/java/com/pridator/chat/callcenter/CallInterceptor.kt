/*
 * Decides whether a proxied call may proceed, using the IMType that ConvertFactory derives from
 * the method and the current call status held in CallTypeManager. process returns true to allow
 * the call. Ready types pass only before a call or outside a GME room. Calling types pass only
 * from init, startable or calling status, and CALLING_MATCH passes only when matching is possible.
 * handler runs for blocked calls and, for ready or matching types whose first argument is a
 * Message, answers with refuseCall through the proxy.
 */
package com.pridator.chat.callcenter

import com.pridator.chat.common.gme.GMEApi
import com.pridator.chat.model.bean.Message
import com.pridator.chat.util.LogUtil
import java.lang.reflect.Method

/**
 * 消息拦截器，这里主要根据现在term状态来阻止一些函数操作
 */
class CallInterceptor {
	fun process(method: Method): Boolean {
		// Defaults to allowed; the callback runs synchronously inside getIMType, so the value is
		// final before the return.
		var intercept: Boolean = true
		getIMType(method) { iMType ->
			intercept = when (iMType) {
				IMType.NULL -> {
					true
				}
				IMType.INIT_CALL -> {
					true
				}
				IMType.READY_TO_CALL_SENDER,
				IMType.READY_TO_CALL_RECEIVER,
				IMType.READY_TO_MATCH_RECEIVER -> {
					// For example, INIT_CALL status allows the call; any other status with a GME
					// room already entered blocks it.
					CallTypeManager.callTypeManager.callStatus.isInit() || !GMEApi.isRoomEntered()
				}
				IMType.CALLING_SENDER,
				IMType.CALLING_RECEIVER -> {
					CallTypeManager.callTypeManager.callStatus.isInit() || CallTypeManager.callTypeManager.callStatus.canStartCalling() || CallTypeManager.callTypeManager.callStatus.isCalling()
				}
				IMType.CALLING_MATCH -> {
					// 这里MATCHING可能是从通话当中过来的，需要判断是否真的可以进入CALLING_MATCH
					CallTypeManager.callTypeManager.callStatus.canMatched()
				}
				IMType.CALLING_REFUSE -> {
					true
				}
				else -> {
					// Unlisted types are logged but still allowed.
					LogUtil.log(
						"CALL_CHAT",
						"CallInterceptor IMType : $iMType has been interceptor, check func"
					)
					true
				}
			}
		}
		return intercept
	}

	fun handler(proxy: ICallControl, method: Method, args: Array<out Any>?) {
		// todo code  这里需要不准呼叫，根据拦截内容同样需要提示
		getIMType(method) { iMType ->

			LogUtil.log("CALL_CHAT", "CallInterceptor IMType : $iMType has been handler")
			if ((iMType.isReadyCalling() || iMType.isMatching()) && args?.get(0) is Message) {
				// 这里需要用户点击不准呼叫
				val msg = args[0] as Message
				// This goes through the proxy, so the refusal itself passes process again before
				// reaching CallProxy.
				proxy.refuseCall(msg)
			}
		}
	}

	private fun getIMType(method: Method, convert: (IMType) -> Unit) {
		var result = ConvertFactory.factory.parseAnnotationToIMType(method)
		LogUtil.log("CALL_CHAT", "CallInterceptor thread  ${Thread.currentThread().name}")
		LogUtil.log(
			"CALL_CHAT",
			"CallInterceptor coming IMType===$result, current IMType=${CallTypeManager.callTypeManager.callStatus}"
		)
		convert(result)
	}
}
