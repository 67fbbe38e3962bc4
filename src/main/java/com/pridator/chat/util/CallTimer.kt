/*
 * A single shared timer that reports elapsed milliseconds to a registered callback about once a
 * second. start launches a coroutine that creates a Timer and schedules a repeating task. stop
 * invokes onStop, cancels both the coroutine and the timer, and clears the state so start can run
 * again. Callbacks set through registerTimerRate stay in place across stops.
 */
package com.pridator.chat.util

import java.util.Timer
import kotlin.concurrent.timerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

/**
 * 通话计时器
 */
class CallTimer private constructor() {

    companion object {
        private const val TIMER_RATE = 1000L
        val callTimer: CallTimer by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CallTimer()
        }
    }

    private var mStartTime: Long = 0
    private var start: Boolean = false
    private var timer: Timer? = null
    private var job: Job? = null
    private var timerRate: ((Long) -> Unit)? = null
    private var onStop: (() -> Unit)? = null

    fun registerTimerRate(timerRate: ((Long) -> Unit), onStop: (() -> Unit)) {
        this.timerRate = timerRate
        this.onStop = onStop
    }

    fun start() {
        // A second start while running only logs a message, so the start time is not reset
        // mid-call.
        if (start) {
            LogUtil.log("CALL_CHAT","start : $start")
            return
        }
        start = true
        job = GlobalScope.async(Dispatchers.Default) {
            if (timer == null) {
                timer = Timer()
            }
            mStartTime = System.currentTimeMillis()
            // The task runs first with no delay and then every 1000 ms, so the reported values are
            // near 0, 1000, 2000 and so on.
            timer?.schedule(timerTask {
                val timeLong = System.currentTimeMillis() - mStartTime
                LogUtil.log("CALL_CHAT","times : $timeLong")
                timerRate?.invoke(timeLong)
            }, 0, TIMER_RATE)
        }
    }

    fun stop() {
        // stop does nothing when the timer is not running, so onStop is not invoked twice.
        if (start) {
            onStop?.invoke()
            job?.cancel()
            timer?.cancel()
            timer = null
            mStartTime = 0
            start = false
        }
    }
}
