/*
 * Runs one matching session at a time from a singleton. startMatch sends the match request through
 * a Request loader; on success it starts a 30-second local timer, loops a randomly chosen prompt
 * sound with ducked audio focus, stamps the start time and sets the call status to MATCHING. A
 * session ends through resetMatchStatus on a match, through the local timer or matchTimeOutFromNet
 * on a timeout, or through cancelMatch. Each of these stops the timer and the sound behind their
 * guard flags and tracks the elapsed time. startMatchTime also works as a once-only guard: the
 * timeout and cancel paths report only when it is non-zero and then zero it, so one session is not
 * reported twice by them.
 */
package com.pridator.chat.model.control

import com.pridator.chat.R
import com.pridator.chat.aspect.DebugLog
import com.pridator.chat.base.BaseController
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.callcenter.canMatchTimeout
import com.pridator.chat.model.bean.MatchRequestParam
import com.pridator.chat.net.taskDelayAsync
import com.pridator.chat.provider.ServiceApi
import com.pridator.chat.util.TRACK_MATCH_CANCEL
import com.pridator.chat.util.TRACK_MATCH_FAIL
import com.pridator.chat.util.TRACK_MATCH_SUCCESS
import com.pridator.chat.util.trackNormalEvent
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.MediaController
import com.pridator.chat.util.UserInfoHelper
import com.pridator.chat.util.audio.AudioFocusUtil
import com.pridator.commons.AbsMogoApplication
import com.pridator.eagle.core.network.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

object MatchController : BaseController() {

    /**
     * Handle of the pending local timeout, cancelled by stopTimeOutRecord and matchTimeOutFromNet.
     */
    private var timeOutJob: Job? = null

    private var retryJob:Job?=null
    private const val DEFAULT_MATCH_TIME_OUT_TIME = 30 * 1000L//30s匹配不到提示用户匹配超时
    private var arrayOfVoiceSources = intArrayOf(R.raw.match1, R.raw.match2, R.raw.match3)
    private var isPlayingMatchingAudio = false //is Matching status, true:is MatchStatus(need to playingAudio)  false:not MatchStatus(not need to playingAudio)
    private var isMatching = false  //是否是匹配状态
    /**
     * Counts retries of a failed cancel; it goes back to 0 when a cancel succeeds or when retrying
     * gives up.
     */
    private var cancelMatchCount = 0
    /**
     * Timeout callback from the latest startMatch. The local timer and matchTimeOutFromNet both
     * use it, and only matchTimeOutFromNet clears it.
     */
    private var timeOut: (() -> Unit)? = null
    private const val MAX_AMOUNT_OF_CANCEL_MATCHING = 5
    private var startMatchTime = 0L
    /**
     * Guards startTimeOutRecord so a second call while a timer is running does not start another
     * one.
     */
    private var isRecordingTimeOut = false

    /**
     * Ends the session as a success. stopTimeOutRecord also stops the prompt sound, and the time
     * since the stamp set in startMatch is tracked before the stamp is zeroed.
     */
    fun resetMatchStatus() {
        isMatching = false
        stopTimeOutRecord()
        LogUtil.log("CALL_CHAT", "matchCallBack====$startMatchTime")
        val time = System.currentTimeMillis() - startMatchTime
        startMatchTime = 0L

        trackNormalEvent(
            TRACK_MATCH_SUCCESS,
            mutableMapOf(
                "matchtime" to time
            )
        )
    }

    fun startMatch(
        invokeFlag: String?,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit,
        timeOut: () -> Unit
    ) {
        // Stored before the request because this function returns at once, and a timeout must
        // still reach the caller later.
        this.timeOut = timeOut
        Request<Any>().apply {
            loader {
                val locationClient = ServiceApi.locationClient()
                val lastKnowLocation = locationClient?.lastKnowLocation

                // A null nickName or headImgUrl throws inside the loader. Missing values get
                // defaults, e.g. a null cardIdAge becomes age 0 and no known location gives 0.0
                // for both coordinates.
                var param = MatchRequestParam(
                    UserInfoHelper.userInfo.nickName!!,
                    UserInfoHelper.userInfo.headImgUrl!!,
                    UserInfoHelper.userInfo.carInfo ?: "",
                    lastKnowLocation?.latitude ?: 0.0,
                    lastKnowLocation?.longitude ?: 0.0,
                    (UserInfoHelper.userInfo.cardIdAge ?: "0").toInt(),
                    UserInfoHelper.userInfo.cardIdSex,
                    UserInfoHelper.userInfo.cityName
                )
                // cardIdSex and cityName are assigned again from the current user info only when
                // invokeFlag has text.
                if (!invokeFlag.isNullOrEmpty()){
                    param.cardIdSex = UserInfoHelper.userInfo.cardIdSex
                    param.cityName = UserInfoHelper.userInfo.cityName
                }
                chatServiceModel.startMatch(param)

            }
            onSuccess {
                LogUtil.log("CALL_CHAT", "开始匹配成功")
                onSuccess()
                // The caller's onSuccess runs before the timer and sound start, and startMatchTime
                // is stamped after them, so the tracked time counts from this point.
                startTimeOutRecord()
                playMatchingAudio()
                startMatchTime = System.currentTimeMillis()
                CallTypeManager.callTypeManager.callStatus = IMType.MATCHING
                isMatching = true
            }
            onError {
               LogUtil.log("CALL_CHAT", "开始匹配失败--${it.message}")
                isMatching = false
                onError.invoke(it)
            }
        }.request()
    }


    /**
     * 启动计时器
     */
    private fun startTimeOutRecord() {
        if (!isRecordingTimeOut){
            isRecordingTimeOut = true
            LogUtil.log("CALL_CHAT", "开始本地超时计时===")
            // Fires after 30 000 ms unless cancelled. The body switches to the main thread before
            // it touches the shared fields.
            timeOutJob = taskDelayAsync(DEFAULT_MATCH_TIME_OUT_TIME) {
                LogUtil.log("CALL_CHAT", "本地计时匹配超时===")
                withContext(Dispatchers.Main) {
                    // A zero stamp means another path has already reported this session, so no
                    // fail event is sent.
                    if (startMatchTime != 0L){
                        val time = System.currentTimeMillis() - startMatchTime
                        startMatchTime = 0L
                        trackNormalEvent(
                            TRACK_MATCH_FAIL,
                            mutableMapOf(
                                "matchtime" to time
                            )
                        )
                    }
                    stopMatchingAudio()
                    // The caller hears about the timeout only if the current call status permits
                    // it; the flags below are reset either way.
                    if (CallTypeManager.callTypeManager.callStatus.canMatchTimeout()){
                        timeOut?.invoke()
                    }
                    isMatching = false
                    isRecordingTimeOut = false
                }

            }
        }
    }


    /**
     * 关闭计时器
     */
    @DebugLog
    fun stopTimeOutRecord() {
        // Does nothing when no timer is recorded, and in that case the sound is also left as it
        // is.
        if (isRecordingTimeOut){
            LogUtil.log("CALL_CHAT", "结束本地超时计时=====")
            stopMatchingAudio()
            timeOutJob?.cancel()
            isRecordingTimeOut = false
        }
    }

    /**
     * Server-reported timeout. It is ignored unless isMatching is set, and only a successful
     * startMatch sets it to true. Unlike the local timer, it also clears timeOut.
     */
    fun matchTimeOutFromNet() {
        LogUtil.log("CALL_CHAT", "服务端返回匹配超时===$isMatching")
        if (isMatching){
            if (startMatchTime != 0L){
                val time = System.currentTimeMillis() - startMatchTime
                startMatchTime = 0L
                trackNormalEvent(
                    TRACK_MATCH_FAIL,
                    mutableMapOf(
                        "matchtime" to time
                    )
                )
            }
            timeOutJob?.cancel()
            isRecordingTimeOut = false
            stopMatchingAudio()
            if (CallTypeManager.callTypeManager.callStatus.canMatchTimeout()){
                timeOut?.invoke()
            }
            timeOut = null
            isMatching = false
        }

    }

    /**
     * 播放匹配提示音
     */
    private fun playMatchingAudio() {
        // The flag stops a repeated call from requesting the duck again or starting another sound.
        // One of the three resources is picked at random.
        if (!isPlayingMatchingAudio) {
            isPlayingMatchingAudio = true
            AudioFocusUtil.getInstance().requireDuck()
            MediaController.startPlay(AbsMogoApplication.getApp().applicationContext, arrayOfVoiceSources.random(), true)
        }
    }

    /**
     * 关闭匹配提示音
     */
    private fun stopMatchingAudio() {
        // The player is released before the audio-focus duck is given back.
        if (isPlayingMatchingAudio) {
            MediaController.release()
            isPlayingMatchingAudio = false
            AudioFocusUtil.getInstance().releaseDuck()
        }
    }


    /**
     * Local state is torn down before the server answers. Because startMatchTime is zeroed after
     * the cancel event, the event is sent only on the first attempt and not on retries.
     */
    fun cancelMatch(onSuccess:(()->Unit)?=null) {
        CallTypeManager.callTypeManager.callStatus = IMType.INIT_CALL
        stopTimeOutRecord()
        if (startMatchTime != 0L){
            val time = System.currentTimeMillis() - startMatchTime
            trackNormalEvent(
                TRACK_MATCH_CANCEL,
                mutableMapOf(
                    "matchtime" to time
                )
            )
            startMatchTime = 0L
        }
        Request<Any>().apply {
            loader {
                chatServiceModel.cancelMatch()
            }
            onSuccess {
                LogUtil.log("CALL_CHAT", "取消匹配成功")
                // Resetting the counter lets a later cancel count its retries from zero.
                cancelMatchCount = 0
                onSuccess?.invoke()
                isMatching = false
            }
            onError {
                LogUtil.log("CALL_CHAT", "取消匹配失败--$cancelMatchCount--${it.message}")
                isMatching = false
                // Retries once per second while the counter is below 5, giving up to 6 attempts in
                // all. Retries pass the caller's onSuccess on, so it fires on the first success or
                // on giving up.
                if (cancelMatchCount < MAX_AMOUNT_OF_CANCEL_MATCHING) {
                    retryJob = taskDelayAsync(1 * 1000L) {
                        withContext(Dispatchers.Main) {
                            // The counter is raised before the recursive call. So the fifth retry
                            // runs with the count at 5, and if it fails it takes the else branch.
                            cancelMatchCount++
                            cancelMatch(onSuccess)
                        }
                    }
                } else {
                    retryJob?.cancel()
                    retryJob=null
                    cancelMatchCount = 0
                   onSuccess?.invoke()
                }
            }
        }.request()
    }

}
