/*
 * Sends friend-list and chat-status requests for this device. Each method serializes a request
 * bean to JSON with Gson and puts it under "data", next to this device's sn from
 * MoGoAiCloudClientConfig under "sn". It then runs the network call inside apiCall from
 * BaseRepository and returns its nullable BaseResponse.
 */
package com.pridator.chat.model

import com.google.gson.Gson
import com.pridator.chat.base.BaseRepository
import com.pridator.chat.model.bean.FriendData
import com.pridator.chat.model.bean.FriendOrSelfOnLine
import com.pridator.chat.model.bean.FriendRequest
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.eagle.core.data.BaseResponse

class FriendModel : BaseRepository() {
    public suspend fun getFriendPage(pageIndex:Int): BaseResponse<FriendData?>? {
        // The page size is fixed at 10, so a pageIndex of 2 requests the entry FriendRequest(2,
        // 10).
        var requestJson  = Gson().toJson(FriendRequest(pageIndex, 10))
        val sn = MoGoAiCloudClientConfig.getInstance().sn
        val params = mapOf("sn" to sn, "data" to requestJson)
        return apiCall {
            getNetWorkApi().getFriendPage(params)
        }
    }
    public suspend fun canCallToFocus(snReceiver:String):BaseResponse<*>?{

        // The local sn is the first constructor argument and the target sn is the second, so
        // swapping them would query the wrong direction.
        val requestJson =Gson().toJson(FriendOrSelfOnLine(MoGoAiCloudClientConfig.getInstance().sn,snReceiver))

        val sn = MoGoAiCloudClientConfig.getInstance().sn

        return apiCall {
            getNetWorkApi().getChatStatus(mutableMapOf<String, String?>("sn" to sn, "data" to requestJson))
        }

    }
    companion object{
        const val TAG = "FriendModel"
    }
}
