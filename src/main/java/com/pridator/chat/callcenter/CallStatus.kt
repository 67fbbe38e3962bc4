package com.pridator.chat.callcenter

/**
 * 标记ICallControl方法对应的呼叫状态，CallInterceptor运行时读取
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class CallStatus(val status: IMType)
