/*
 * Declares the HTTP endpoints the chat feature calls, as a Retrofit interface that Retrofit.create
 * turns into a working client. Each suspend method issues one POST and returns the parsed reply
 * wrapped in BaseResponse, so callers invoke it from a coroutine and resume once the body is
 * converted. Most methods send a form-encoded body built from the caller's map, and three of them
 * also put an sn value in the query string. queryUserInfoBySnS instead sends a request object as
 * the body, serialized by whatever converter the Retrofit instance was built with.
 */
package com.pridator.chat.net

import com.pridator.chat.model.bean.AllUnit
import com.pridator.chat.model.bean.FocusData
import com.pridator.chat.model.bean.FocusStatus
import com.pridator.chat.model.bean.FriendData
import com.pridator.chat.model.bean.LiveBroadcastResult
import com.pridator.chat.model.bean.OnLineStatus
import com.pridator.chat.model.bean.RoomInfo
import com.pridator.chat.model.bean.SplashConfig
import com.pridator.chat.model.bean.TopicRequest
import com.pridator.chat.model.bean.UserInfoBySns
import com.pridator.chat.model.bean.UserInfoBySnsRequest
import com.pridator.eagle.core.data.BaseResponse

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface HttpApi {

    //切换车机状态
    @POST("yycp-chat-service/car/circle/no/snStatus/v1")
    @FormUrlEncoded
    suspend fun switchCarStatus(@FieldMap status: MutableMap<String, String?>): BaseResponse<Any>

    //订阅直播
    @POST("yycp-chat-service/car/circle/no/getSn/v1")
    @FormUrlEncoded
    suspend fun requestLiveCars(@FieldMap sns: MutableMap<String, String?>): BaseResponse<AllUnit>

    //订阅直播
    @POST("appDataService/integratedServices/app/push/no/livePush/v1")
    @FormUrlEncoded
    suspend fun requestLive(@FieldMap liveBroadcast: MutableMap<String, String>): BaseResponse<LiveBroadcastResult?>

    //心跳接口
    @POST("appDataService/integratedServices/app/push/no/heartbeat/v1")
    @FormUrlEncoded
    suspend fun heartBeat(@FieldMap heartBeat: MutableMap<String, String>): BaseResponse<Any>

    //VIP -- 匹配房间
    @POST("/yycp-chat-service/car/sender/no/createRoom/v1")
    @FormUrlEncoded
    suspend fun requestRoomInfo(@FieldMap roomInfo: MutableMap<String, String>): BaseResponse<RoomInfo>

    //VIP --询问别的车是否连麦
    @POST("/yycp-chat-service/car/voiceRoom/no/operate/v1")
    @FormUrlEncoded
    suspend fun requestConnectStatus(@Query("sn") sn: String, @FieldMap connectStatus: MutableMap<String, String?>): BaseResponse<Any>

    //VIP --请求专线匹配
    @POST("/yycp-chat-service/car/voiceRoom/no/findMatch/v1")
    @FormUrlEncoded
    suspend fun startMatch(@Query("sn") sn: String, @FieldMap match: MutableMap<String, String?>): BaseResponse<Any>

    //VIP --取消专线匹配
    @POST("/yycp-chat-service/car/voiceRoom/no/cancleMatch/v1")
    @FormUrlEncoded
    suspend fun cancelMatch(@Query("sn") sn: String, @FieldMap cancelMatch: MutableMap<String, String?>): BaseResponse<Any>

    //邀请组队
    @POST("/yycp-chat-service/car/chat/no/inviteJoinTeam/v1")
    @FormUrlEncoded
    suspend fun inviteJoinVehicleTeam(@FieldMap inviteVehicleTeam: MutableMap<String, String?>): BaseResponse<Any>

    //同意/拒绝加入组队语聊
    @POST("/yycp-chat-service/car/chat/no/operateTeamRoom/v1")
    @FormUrlEncoded
    suspend fun requestVehicleTeamConnectStatus(@FieldMap connectStatus: MutableMap<String, String?>): BaseResponse<Any>

    //获取语音指导配置
    @POST("deva/voiceGuideConfig/findVoiceGuideConfigBySn/v1")
    @FormUrlEncoded
    suspend fun getSplashConfig(@FieldMap config: MutableMap<String, String?>): BaseResponse<SplashConfig>

    //获取语音指导内容
    @POST("/yycp-chat-service/car/topic/no/getNowTopic/v1")
    @FormUrlEncoded
    suspend fun getTopicGuideContent(@FieldMap topGuideContent: MutableMap<String, String?>): BaseResponse<TopicRequest>

    //查询当前好友关系
    @POST("/yycp-chat-service/car/chatFoucs/no/checkFocus/v1")
    @FormUrlEncoded
    suspend fun requestFocusStatus(@FieldMap focusSn: MutableMap<String, String?>): BaseResponse<FocusStatus>

    //黑名单操作
    @POST("/yycp-chat-service/car/chatFoucs/no/operate/v1")
    @FormUrlEncoded
    suspend fun dealBlackList(@FieldMap blackList: MutableMap<String, String?>): BaseResponse<Any>

    //关注车机
    @POST("/yycp-chat-service/car/chatFoucs/no/addFocus/v1")
    @FormUrlEncoded
    suspend fun dealFocus(@FieldMap focusSn: MutableMap<String, String?>): BaseResponse<Any>

    //获取车机好友列表
    @POST("/yycp-chat-service/car/chatFoucs/no/getFocusPage/v1")
    @FormUrlEncoded
    @JvmSuppressWildcards
    suspend fun getFriendPage(@FieldMap focusSn: Map<String, Any>): BaseResponse<FriendData?>

    //获取车机关注列表
    @POST("/yycp-chat-service/car/chatFoucs/no/getByFocusPage/v1")
    @FormUrlEncoded
    @JvmSuppressWildcards
    suspend fun getFocusPage(@FieldMap focusSn: Map<String, Any>): BaseResponse<FocusData?>

    //查询是否可建立连麦
    @POST("/yycp-chat-service/car/chat/no/chatStatus/v1")
    @FormUrlEncoded
    suspend fun getChatStatus(@FieldMap chatStatus: MutableMap<String, String?>): BaseResponse<Any>

    //查询车机是否在线
    @POST("/yycp-chat-service/car/queryOnLineBySn/v1")
    @FormUrlEncoded
    suspend fun isOnLine(@FieldMap onLine: MutableMap<String, String?>): BaseResponse<OnLineStatus>

    /**
     * 根据 SNS 批量查询对应车机信息
     */
    @POST("/yycp-realtimeLocations/realTimeLocationServer/queryRsAncCarAndUserInfoBySns")
    suspend fun queryUserInfoBySnS(@Body userInfoBySnsRequest: UserInfoBySnsRequest): BaseResponse<UserInfoBySns>
}
