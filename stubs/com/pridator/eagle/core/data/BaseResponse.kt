/*
 * Stand-in for the launcher's network response wrapper (com.pridator.eagle.core.data), written from
 * the plug-in's callers: code 0 is success, result holds the payload.
 */
package com.pridator.eagle.core.data

class BaseResponse<out T>(val code: Int, val msg: String?, val result: T) {
    val isSuccess: Boolean
        get() = code == 0
}
