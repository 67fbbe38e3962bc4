/*
 * Runs a started background service that cannot be bound; it keeps the long-lived socket
 * connection for calls open and ties audio focus to the call state. On creation it sets up audio
 * focus and configures the socket client in a fixed order: server address, message builders,
 * callback, then connect. It then fetches user info and registers for call messages and call-type
 * changes. The socket callback stops the heartbeat on errors, and on close it tears the connection
 * down and reconnects. Each incoming message is handed to the conversion factory on the main
 * thread. On destruction it reports leaving the room, disconnects and releases audio focus.
 */
package com.pridator.chat.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.google.gson.Gson
import com.pridator.chat.callcenter.CallController
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.ConvertFactory
import com.pridator.chat.callcenter.ICallMessage
import com.pridator.chat.callcenter.ICallTypeChangedListener
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.callcenter.SocketClientFactory
import com.pridator.chat.constant.HttpConstants
import com.pridator.chat.model.bean.SocketMsg
import com.pridator.chat.model.control.ChatController
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.audio.AudioFocusUtil
import com.pridator.chat.util.sp.SharedPreferenceUtil
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.websocket.ISocketMsgCallBack
import com.pridator.websocket.ISocketMsgSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMService : Service(), ICallMessage {
    companion object {
        /**
         * Uses startService, not bindService, so the service runs on its own; calling this again
         * reuses a running instance, so init does not run a second time for that instance.
         */
        fun launchService(context: Context) {
            val intent = Intent(context, IMService::class.java)
            context.startService(intent)
        }
    }

    /**
     * Returning null means no client can bind, so launchService is the only way in.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if it is killed; that reruns
        // onCreate and therefore the whole socket setup. The intent itself is not read.
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        LogUtil.log("CALL_CHAT", "onCreate ---> ")
        init()
    }

    /**
     * socketMsgSetting and socketMsgCallBack are declared further down, but they are initialized
     * when the object is constructed, so they are already set when onCreate calls this.
     */
    private fun init() {
        AudioFocusUtil.getInstance().init(this)
        //处理长连接-start
        //1.初始化长连接地址
        SocketClientFactory.socketClient.initSocketServer(HttpConstants.getSocketServer())
        //2.设置长连接的请求自定义参数
        SocketClientFactory.socketClient.getMessageSettings(socketMsgSetting)
        //3.设置长连接的回调监听
        SocketClientFactory.socketClient.addISocketMsgCallBack(socketMsgCallBack)
        //4.启动长连接
        SocketClientFactory.socketClient.startConnect()
        //处理长连接-end


        //拉取用户信息-start
        ChatController.getUserInfo()
        //拉取用户信息-end

        CallController.callController.addCallBack(javaClass.simpleName, this@IMService)
        // Maps call states to audio focus. INIT_CALL releases the duck, the matching and ready
        // states request it, and every other state leaves focus alone. For example, going from
        // MATCHING back to INIT_CALL releases the duck that was requested when matching began.
        CallTypeManager.callTypeManager.addCallTypeChangedListener(object :ICallTypeChangedListener{
            override fun onCallTypeChanged(callType: IMType) {
                LogUtil.log("CALL_CHAT","收到状态变化，处理音频焦点")
                when(callType){
                    IMType.INIT_CALL -> {
                        LogUtil.log("CALL_CHAT","回归初始化状态尝试释放焦点")
                        AudioFocusUtil.getInstance().releaseDuck()
                    }
                    IMType.MATCHING, IMType.READY_TO_CALL_RECEIVER, IMType.READY_TO_CALL_SENDER, IMType.READY_TO_MATCH_RECEIVER->{
                        LogUtil.log("CALL_CHAT","准备接打电话，开始匹配需要抢占焦点")
                        AudioFocusUtil.getInstance().requireDuck()
                    }
                    else ->{
                        LogUtil.log("CALL_CHAT","不需要处理音频焦点")
                    }
                }
            }

        })
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        LogUtil.log("CALL_CHAT", "onTrimMemory ---> ")
    }

    /**
     * Reports the room exit before the socket is closed, then releases audio focus with the
     * application context.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log("CALL_CHAT", "onDestroy ---> ")
        ChatController.updateExitRoomStatus()
        SocketClientFactory.socketClient.disConnect()
        AudioFocusUtil.getInstance().unInit(applicationContext)
    }

    /**
     * Supplies the text the socket client sends. Handshake and heartbeat are both SocketMsg JSON
     * carrying the device sn, and they differ in their first argument, 0 versus 1.
     */
    private val socketMsgSetting = object : ISocketMsgSetting {
        override fun getHandShakeMsg(): String {
            LogUtil.log("CALL_CHAT", "getHandShakeMsg")
            val msg = SocketMsg(0, MoGoAiCloudClientConfig.getInstance().sn)
            return Gson().toJson(msg)
        }

        override fun getHeartBeatMsg(): String {
            LogUtil.log("CALL_CHAT", "getHeartBeatMsg")
            // The room id is read again on every heartbeat, so each beat carries the room that is
            // stored at that moment.
            val msg = SocketMsg(1, MoGoAiCloudClientConfig.getInstance().sn, SharedPreferenceUtil.getRoomId())
            return Gson().toJson(msg)
        }
    }


    /**
     * 长连接的回调
     * 1.初始化完成回调
     * 2.异常回调
     * 3.关闭连接回调
     * 4.接收消息回调
     */
    private val socketMsgCallBack = object : ISocketMsgCallBack {
        /**
         * 1.初始化完成回调
         *
         */
        override fun onConnectOpen() {
            LogUtil.log("CALL_CHAT", "onConnectOpen ---> ")
        }
        /**
         * 2.异常回调
         *
         */
        override fun handleError(e: Exception) {
            LogUtil.log("CALL_CHAT", "handleError ---> msg: ${e.message}")
            // This only stops the heartbeat; this callback does not reconnect.
            SocketClientFactory.socketClient.stopHeartBeat()
        }

        /**
         * 3.关闭连接回调
         *
         */
        override fun onConnectClose() {
            LogUtil.log("CALL_CHAT", "onConnectClose ---> stop web socket thread ,and ready to reconnect" )
            //1.关闭web socket 线程
            SocketClientFactory.socketClient.stop()

            //2.关闭心跳
            LogUtil.log("CALL_CHAT", "onConnectClose ---> stop Heart Beat")
            SocketClientFactory.socketClient.stopHeartBeat()

            //3.尝试重连
            LogUtil.log("CALL_CHAT","ready to reconnect")
            SocketClientFactory.socketClient.reConnect()
        }

        /**
         * 4.接收消息回调
         *
         */
        override fun handleMessage(message: String) {
            // Switches to the main thread, so parsing and whatever it triggers run there in
            // arrival order. GlobalScope is not bound to the service, so a launched job can still
            // run after onDestroy.
            GlobalScope.launch(Dispatchers.Main) {
                LogUtil.log("CALL_CHAT", "handleMessage ---> $message")
                ConvertFactory.factory.parseLongConnMsgToCallProxy(message)
            }
        }
    }

}
