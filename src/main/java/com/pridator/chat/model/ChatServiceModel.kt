/*
 * Repository whose suspend functions build request bodies and run the network API through
 * BaseRepository's apiCall, returning the wrapped BaseResponse.
 */
package com.pridator.chat.model

import com.google.gson.Gson
import com.pridator.chat.base.BaseRepository
import com.pridator.chat.model.bean.FriendOrSelfOnLine
import com.pridator.chat.model.bean.OnLineStatus
import com.pridator.chat.model.bean.UserInfoBySns
import com.pridator.chat.model.bean.UserInfoBySnsRequest
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.eagle.core.data.BaseResponse

class ChatServiceModel : BaseRepository() {

    // 查询车机是否在线
    suspend fun isOnLine(sn: String): BaseResponse<OnLineStatus> {
        // This car's SN is sent twice, as the top-level sn field and inside the JSON data together
        // with the SN being queried.
        val map = HashMap<String, String?>()
        map["sn"] = MoGoAiCloudClientConfig.getInstance().sn
        map["data"] = Gson().toJson(FriendOrSelfOnLine(MoGoAiCloudClientConfig.getInstance().sn, sn))
        return apiCall {
            getNetWorkApi().isOnLine(map)
        }
    }

    // 根据sn查询车机及用户信息
    suspend fun queryUserInfo(sn: String): BaseResponse<UserInfoBySns> {
        // A single SN is wrapped in a one-element list, because the endpoint queries by list.
        return apiCall {
            getNetWorkApi().queryUserInfoBySnS(UserInfoBySnsRequest(listOf(sn)))
        }
    }
}
