/*
 * Routes every call on an ICallControl dynamic proxy through CallInterceptor. Allowed calls are
 * forwarded reflectively to a CallProxy target, and blocked calls go to the interceptor's handler.
 * newProxyInstance ignores the receiving handler's own target and wraps a fresh CallProxy in a new
 * handler.
 */
package com.pridator.chat.callcenter

import com.pridator.chat.util.LogUtil
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class CallControllerHandler() : InvocationHandler {
	private var target: Any? = null
	private val interceptor =
		CallInterceptor()

	constructor(target: ICallControl) : this() {
		this.target = target
	}

	fun newProxyInstance(): ICallControl {
		LogUtil.log("CALL_CHAT", "newProxyInstance")
		return Proxy.newProxyInstance(
			CallProxy::class.java.classLoader,
			Array(1) { ICallControl::class.java }, CallControllerHandler(CallProxy())
		) as ICallControl
	}

	override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
		LogUtil.log("CALL_CHAT", "invoke method===${method.name}")
		val intercept = interceptor.process(method)
		LogUtil.log("CALL_CHAT", "invoke method==$method,intercept=$intercept")
		return if (intercept) {
			// Methods without parameters arrive with null args, so an empty array is spread
			// instead.
			method.invoke(target, *(args ?: emptyArray()))
		} else {
			// 若拦截，只能是ICallControl
			if (proxy is ICallControl) {
				// A blocked call never reaches the target, and its result is whatever handler
				// returns.
				interceptor.handler(proxy,method,args)
			} else null
		}
	}
}
