/*
 * Sends the car chat and connection requests to a server API and returns the server's typed
 * responses. Each suspend method builds a string map, usually the device sn plus a Gson-serialized
 * "data" field. It then calls getNetWorkApi inside apiCall, so a fresh HttpApi is created for
 * every request. The class holds no state of its own; it reads the sn, user profile, stored room
 * id and last location from shared singletons when each method runs.
 */
package com.pridator.chat.base

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.pridator.chat.constant.HttpConstants
import com.pridator.chat.model.bean.AllUnit
import com.pridator.chat.model.bean.CallRequestParam
import com.pridator.chat.model.bean.CarSwitchStatus
import com.pridator.chat.model.bean.ConnectStatusParam
import com.pridator.chat.model.bean.FocusStatus
import com.pridator.chat.model.bean.LocationCarsWithRadius
import com.pridator.chat.model.bean.MatchRequestParam
import com.pridator.chat.model.bean.RoomInfo
import com.pridator.chat.net.HttpApi
import com.pridator.chat.provider.ServiceApi
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.UserInfoHelper
import com.pridator.chat.util.sp.SharedPreferenceUtil
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.eagle.core.data.BaseResponse
import com.pridator.service.IMogoServiceApis

/**
 * 基类Repository，提供网络请求Api对象
 */
open class BaseRepository {

    /**
     * The navigation result is cast with as? and then forced with !!, so a missing route or a
     * provider of another type throws NullPointerException. A new HttpApi is built on every call,
     * against HttpConstants.baseUrl unless another base URL is passed.
     */
    protected fun getNetWorkApi(baseUrl:String = HttpConstants.baseUrl): HttpApi = (ARouter.getInstance().build("/mogoservice/apis").navigation().let { it as? IMogoServiceApis }!!.networkApi.createNoCallAdapter(HttpApi::class.java, baseUrl)) as HttpApi

    // 请求直播中车
    suspend fun requestLiveCars(locCarsWithRadius: LocationCarsWithRadius): BaseResponse<AllUnit> {
        val map = HashMap<String, String?>()
        map["sn"] = MoGoAiCloudClientConfig.getInstance().sn
        map["data"] = Gson().toJson(locCarsWithRadius)
        return apiCall {
            getNetWorkApi().requestLiveCars(map)
        }
    }

    //请求车车连接
    suspend fun requestConnectStatus(requestType:Int,snReceiver: String = "", roomID: Int, status: Int, callType: Int): BaseResponse<out Any> {
        val map = HashMap<String, String?>()
        val sn = MoGoAiCloudClientConfig.getInstance().sn
        // A roomID of 0 means no room was given, so the room id saved in SharedPreferenceUtil is
        // used instead.
        val roomId: Int = if (roomID == 0) SharedPreferenceUtil.getRoomId() else roomID
        // The location can be null, either from the client or because no location client exists;
        // lat and lon are then serialized as null.
        val location = ServiceApi.locationClient()?.getLastKnowLocation()
        val connectStatusParam: ConnectStatusParam = ConnectStatusParam(snSender = sn, snReceiver = snReceiver, roomId = roomId, status = status, type = callType)
        // Only status 1 attaches the user's profile and position to the payload. Any other status
        // sends just the sender, receiver, room, status and call type.
        if (status == 1) {
            LogUtil.log("CALL_CHAT", "被动匹配 agree enter==="+UserInfoHelper.userInfo)
            connectStatusParam.nickName = UserInfoHelper.userInfo.nickName
            connectStatusParam.headImgUrl = UserInfoHelper.userInfo.headImgUrl
            connectStatusParam.carInfo = UserInfoHelper.userInfo.carInfo
            connectStatusParam.cardIdAge = UserInfoHelper.userInfo.cardIdAge
            connectStatusParam.cardIdSex = UserInfoHelper.userInfo.cardIdSex
            connectStatusParam.cityName = UserInfoHelper.userInfo.cityName
            connectStatusParam.lat = location?.latitude
            connectStatusParam.lon = location?.longitude
        }
        LogUtil.log("CALL_CHAT","connectStatusParam:"+connectStatusParam)
        map["sn"] = MoGoAiCloudClientConfig.getInstance().sn
        map["data"] = Gson().toJson(connectStatusParam)
        // 判断请求车车通信还是车队通信
        return if (requestType == 0) {
            apiCall {
                getNetWorkApi().requestConnectStatus(sn,map)
            }
        } else {
            apiCall {
                getNetWorkApi().requestVehicleTeamConnectStatus(map)
            }
        }
    }

    // 扫描匹配
    suspend fun startMatch(param: MatchRequestParam): BaseResponse<out Any> {
        val map = HashMap<String, String?>()
        LogUtil.log("CALL_CHAT","startMatch paras: $param")
        map["data"] = Gson().toJson(param)
        return apiCall {
                getNetWorkApi().startMatch(MoGoAiCloudClientConfig.getInstance().sn, map)
        }
    }

    // 取消扫描
    suspend fun cancelMatch(): BaseResponse<out Any> {
        val map = HashMap<String, String?>()
        // The map is sent empty, so the sn argument is the only thing that identifies the device.
        return apiCall {
            getNetWorkApi().cancelMatch(MoGoAiCloudClientConfig.getInstance().sn, map)
        }
    }

    //车队--请求:我邀请其他车
    suspend fun inviteJoinVehicleTeam(param: CallRequestParam): BaseResponse<out Any> {
        val map = HashMap<String, String?>()
        LogUtil.log("CALL_CHAT","inviteJoinVehicleTeam paras: $param")
        map["sn"] = MoGoAiCloudClientConfig.getInstance().sn
        map["data"] = Gson().toJson(param)
        return apiCall {
            getNetWorkApi().inviteJoinVehicleTeam(map)
        }
    }

    //请求车房间信息
    suspend fun requestRoomInfo(snReceiver: String,callType: Int): BaseResponse<RoomInfo> {
        val map = HashMap<String, String>()
        val location = ServiceApi.locationClient()?.getLastKnowLocation()
        LogUtil.log("CALL_CHAT","requestRoomInfo==="+UserInfoHelper.userInfo)
        // The !! on nickName and headImgUrl throws before any request is made if either is null. A
        // null carInfo is sent as an empty string.
        val roomParam = CallRequestParam(snSender = MoGoAiCloudClientConfig.getInstance().sn,
                snReceiver = snReceiver,
                nickName = UserInfoHelper.userInfo.nickName!!,
                headImgUrl = UserInfoHelper.userInfo.headImgUrl!!,
                carInfo = UserInfoHelper.userInfo.carInfo?:"",
                lat = location?.latitude,
                lon = location?.longitude, callType = callType)
        LogUtil.log("CALL_CHAT","roomParam:"+roomParam)
        map["data"] = Gson().toJson(roomParam)
        return apiCall {
            getNetWorkApi().requestRoomInfo(map)
        }
    }

    // 处理是否"关注"
    suspend fun dealFocus(sn: String): BaseResponse<out Any> {
        val map = HashMap<String, String?>()
        // The sn is spliced into the JSON text without quotes, so sn 123 yields {"focusSn":123}.
        map["data"] = "{\"focusSn\":$sn}"
        map["sn"] = MoGoAiCloudClientConfig.getInstance().sn
        return apiCall {
            getNetWorkApi().dealFocus(map)
        }
    }

    // 请求关注状态
    suspend fun requestFocusStatus(sn: String): BaseResponse<FocusStatus> {
        val map = HashMap<String, String?>()
        // This builds the same payload as dealFocus but calls the status endpoint, which returns a
        // FocusStatus.
        map["data"] = "{\"focusSn\":$sn}"
        map["sn"] = MoGoAiCloudClientConfig.getInstance().sn
        return apiCall {
            getNetWorkApi().requestFocusStatus(map)
        }
    }

    suspend fun switchCarStatus(status: Int): BaseResponse<out Any> {
        val map = HashMap<String, String?>()
        val json = Gson()
        // The sn travels inside the serialized CarSwitchStatus, since the map gets no separate
        // "sn" entry.
        val carSwitchStatus  = CarSwitchStatus(MoGoAiCloudClientConfig.getInstance().sn,status)
        map["data"] = json.toJson(carSwitchStatus)
        return apiCall {
            getNetWorkApi().switchCarStatus(map)
        }
    }

    /**
     * apiCall only invokes the lambda and returns its result. It catches nothing, so network or
     * parsing exceptions reach the caller of each request method.
     */
    suspend fun <T> apiCall(call: suspend () -> BaseResponse<out T>): BaseResponse<out T> {
        return call()
    }
}
