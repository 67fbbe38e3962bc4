/*
 * Stand-in for the launcher's request helper (com.pridator.eagle.core.network), written from the
 * plug-in's callers: start runs on the main thread, the loader off it (kotlinx-coroutines), and
 * onSuccess / onError back on the main thread. A BaseResponse whose code is not 0 counts as an error.
 */
package com.pridator.eagle.core.network

import com.pridator.eagle.core.data.BaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Request<T> {
    private var start: (() -> Unit)? = null
    private var loader: (suspend () -> T)? = null
    private var success: ((T) -> Unit)? = null
    private var error: ((Exception) -> Unit)? = null

    fun start(block: () -> Unit) { start = block }

    fun loader(block: suspend () -> T) { loader = block }

    fun onSuccess(block: (T) -> Unit) { success = block }

    fun onError(block: (Exception) -> Unit) { error = block }

    fun request(tag: String = ""): Job = GlobalScope.launch(Dispatchers.Main) {
        start?.invoke()
        val result = try {
            withContext(Dispatchers.IO) {
                loader!!.invoke().also {
                    if (it is BaseResponse<*> && !it.isSuccess) throw ApiException(it.code, it.msg)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error?.invoke(e)
            return@launch
        }
        success?.invoke(result)
    }

    class ApiException(val code: Int, msg: String?) : Exception("code $code: $msg")
}
