/*
 * Connects incoming-call handling to the voice assistant. On first use it looks up the service API
 * through ARouter and keeps its intent manager. registerIntentInComingCall and
 * unRegisterIntentInComingCall use that manager to attach or detach a listener for the accept and
 * reject intents. speakAndRegisterCall stores two callbacks in shared fields and then asks the
 * assistant a yes/no question. The assistant's answers and end of speech are forwarded to those
 * fields until releaseSpeakAndRegisterCallback clears them.
 */
package com.pridator.chat.voice

import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.chat.util.LogUtil
import com.pridator.commons.AbsMogoApplication
import com.pridator.commons.voice.AIAssist
import com.pridator.commons.voice.IMogoVoiceCmdCallBack
import com.pridator.service.IMogoServiceApis
import com.pridator.service.intent.IMogoIntentManager

/**
 * FUNCTION:    通话时语音助手语义处理类
 */
object IMVoiceClient {
    /**
     * This stays null if the routed object is not an IMogoServiceApis, and then both register
     * methods do nothing because of the safe calls.
     */
    private var intentRegister: IMogoIntentManager? = null

    /**
     * Runs on first access of the object, so the lookup happens once per process.
     */
    init {
        LogUtil.log("CALL_CHAT", "init")
        ARouter.getInstance().build("/mogoservice/apis").navigation().let {
            if ((it is IMogoServiceApis)) {
                // 语音处理
                intentRegister = it.intentManagerApi
            }
        }
    }

    //请求通话
    private const val REQUEST_VOICE_CALL = "主人，有新的小伙伴找你聊天啦，你要接听吗?你可以说“接听”开启通话。或者说“挂断”结束通话"
    private const val REQUEST_CLOUD_VOICE_CALL = "云平台请求跟你进行语音通话"
    // 允许通话
    private val requestCallYArray = arrayOf("接听")

    // 取消通话
    private val requestCallNArray = arrayOf("挂断")

    // 语音接听电话
    const val VOICE_INTENT_ANSWER_CALL = "com.ileja.phone.incoming.accept"
    // 语音拒绝电话
    const val VOICE_INTENT_REFUSE_CALL = "com.ileja.phone.incoming.reject"

    /**
     * 注册语音指令
     * @param listener 语音指令回调接口
     */
    fun registerIntentInComingCall(listener: IVoiceIntentListener) {
        // 注册语音接听指令
        intentRegister?.registerIntentListener(VOICE_INTENT_ANSWER_CALL, listener)
        // 注册语音拒绝指令
        intentRegister?.registerIntentListener(VOICE_INTENT_REFUSE_CALL, listener)
    }

    /**
     * 注销语音指令
     * @param listener 语音指令回调接口
     */
    fun unRegisterIntentInComingCall(listener: IVoiceIntentListener) {
        // 注销语音接听指令
        intentRegister?.unregisterIntentListener(VOICE_INTENT_ANSWER_CALL, listener)
        // 注销语音拒绝指令
        intentRegister?.unregisterIntentListener(VOICE_INTENT_REFUSE_CALL, listener)
    }

    // 接受请求的回调
    private var onCmdAgree: ((agree: Boolean) -> Unit)? = null

    // 播报结束的监听
    private var onSpeedFinish: (() -> Unit)? = null

    /**
     * 播报通话请求 并且注册通话回调
     * @param onCmdAgree 全局注册语音回调函数
     * @param onSpeedFinish 播放结束的回调
     */
    fun speakAndRegisterCall(
        onCmdAgree: (agree: Boolean) -> Unit,
        onSpeedFinish: () -> Unit
    ) {
        // The callbacks live in object-wide fields, so a second call replaces the first caller's
        // callbacks. The assistant callback below reads whatever is stored when it fires.
        IMVoiceClient.onCmdAgree = onCmdAgree
        IMVoiceClient.onSpeedFinish = onSpeedFinish
        AIAssist.getInstance(AbsMogoApplication.getApp().applicationContext).speakQAndACmd(
            REQUEST_CLOUD_VOICE_CALL,
            requestCallYArray,
            requestCallNArray,
            object : IMogoVoiceCmdCallBack {
                /**
                 * 询问有人打电话并且知道是谁给打的指令回调
                 *
                 * @param speakText 播报内容
                 */
                override fun onCmdAction(speakText: String?) {
                    super.onCmdAction(speakText)
                    // 请求通话
                    LogUtil.log("CALL_CHAT", "onCmdAction ---> ")

                    // The spoken answer matched the accept word list. The field is null after
                    // release, so late answers are dropped.
                    IMVoiceClient.onCmdAgree?.invoke(true)
                }

                override fun onCmdCancel(speakText: String?) {
                    super.onCmdCancel(speakText)
                    // 取消请求
                    LogUtil.log("CALL_CHAT", "onCmdCancel ---> ")
                    IMVoiceClient.onCmdAgree?.invoke(false)
                }

                /**
                 * 播报结束
                 * @param speakText 播报内容
                 */
                override fun onSpeakEnd(speakText: String?) {
                    super.onSpeakEnd(speakText)
                    LogUtil.log("CALL_CHAT", "onSpeakEnd ---> ")
                    // Signals the end of playback; the caller's onSpeedFinish is skipped if the
                    // callbacks were already released.
                    IMVoiceClient.onSpeedFinish?.invoke()
                }
            }
        )
    }

    /**
     * 释放语音回调
     */
    fun releaseSpeakAndRegisterCallback(){
        // Clearing does not cancel the assistant question; it only turns its later callbacks into
        // no-ops.
        onCmdAgree = null
        onSpeedFinish = null
    }

}
