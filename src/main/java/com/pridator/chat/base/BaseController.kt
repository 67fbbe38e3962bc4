/*
 * Makes sure cached user info exists before a chat flow continues. If the cached sn is present,
 * getUserInfo calls onSuccess at once. Otherwise it sends a live-cars request, converts the
 * response with toSns and stores it in UserInfoHelper before calling onSuccess. Failures are
 * logged and passed to onError, and both callbacks are optional.
 */
package com.pridator.chat.base

import com.pridator.chat.model.ChatServiceModel
import com.pridator.chat.model.bean.AllUnit
import com.pridator.chat.model.bean.toSns
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper
import com.pridator.eagle.core.data.BaseResponse
import com.pridator.eagle.core.network.Request
import com.pridator.chat.model.bean.LocationCarsWithRadius

open class BaseController {

    val chatServiceModel = ChatServiceModel()

    fun getUserInfo(onSuccess: (() -> Unit)? = null, onError: ((e: Exception) -> Unit)? = null) {
        // isBlank treats an empty or whitespace-only sn as not yet loaded, which triggers a
        // network fetch.
        if (UserInfoHelper.userInfo.sn.isBlank()) {
            LogUtil.log("CALL_CHAT", "requestUserInfo")
            requestUserInfo(onSuccess, onError)
        } else {
            LogUtil.log("CALL_CHAT", "userInfo getSn : ${UserInfoHelper.userInfo}")
            onSuccess?.let { it.invoke() }
        }
    }

    private fun requestUserInfo(onSuccess: (() -> Unit)? = null, onError: ((e: Exception) -> Unit)? = null){
        // The loader and both handlers are registered before request("") starts the call.
        val request = Request<BaseResponse<AllUnit>>()
        request.loader {
            // The user's data comes back from a live-cars query centred at (0, 0)
            val latLng = ArrayList<Double>()
            latLng.add(0.0)
            latLng.add(0.0)
            chatServiceModel.requestLiveCars(LocationCarsWithRadius(latLng, 0, "circle"))
        }
        request.onSuccess {
            // The shared user info is stored first, so onSuccess already sees the new sn.
            handleUserData(it.result)
            onSuccess?.let { callback -> callback.invoke() }
        }
        request.onError {
            // The fallback text is used only for the log line, and onError still receives the
            // original exception.
            val message = it.message ?: "CALL_CHAT -> error"
            LogUtil.log("CALL_CHAT", "onError : $message")
            onError?.let { callback -> callback.invoke(it) }
        }
        request.request("")
    }

    private fun handleUserData(allUnit: AllUnit){
        LogUtil.log("CALL_CHAT", "handleUserData:allUnit $allUnit")
        val sns = allUnit.toSns()
        LogUtil.log("CALL_CHAT", "handleUserData:sns $sns")
        // This replaces the shared user info, so later getUserInfo calls skip the request.
        UserInfoHelper.userInfo = sns
    }

}
