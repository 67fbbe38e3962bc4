package com.pridator.chat.common.gme

import android.os.Handler
import android.os.Looper

/**
 * 主线程定时驱动 GME 引擎 Poll，引擎事件由此回调到 TMGCallbackDispatcher
 */
class EnginePollHelper private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    private val pollTask = object : Runnable {
        override fun run() {
            GMEHelper.getInstance().getTmgContext()?.Poll()
            handler.postDelayed(this, POLL_DELAY)
        }
    }

    companion object {
        private const val POLL_DELAY = 33L
        private var instance: EnginePollHelper? = null

        /**
         * Starts the poll loop, or restarts it, so that exactly one loop runs.
         */
        @Synchronized
        fun createEnginePollHelper() {
            val helper = instance ?: EnginePollHelper().also { instance = it }
            helper.handler.removeCallbacks(helper.pollTask)
            helper.handler.post(helper.pollTask)
        }
    }
}
