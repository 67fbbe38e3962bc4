/*
 * Exposes one lazily created, synchronized singleton ICallControl, built as a dynamic proxy
 * through CallControllerHandler so every call first passes its interceptor.
 */
package com.pridator.chat.callcenter

import com.pridator.chat.util.LogUtil

/**
 *
 * @Description: 呼叫控制类
 */
class CallController private constructor() {
	companion object {
		val callController: ICallControl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
			LogUtil.log("CALL_CHAT", "getCallController")
			getCallControllerProxy()
		}

		private fun getCallControllerProxy(): ICallControl {
			return CallControllerHandler().newProxyInstance()
		}
	}
}
