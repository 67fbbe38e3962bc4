/*
 * Plain stand-in for a car maker's mic manager (com.fce.micro, not served): one mic source that
 * this client holds between requestMicSrc and releaseMicSrc.
 */
package com.fce.micro

import android.content.Context
import com.fce.micro.callback.MicroCallbacks

class MicManager private constructor() {
    private var obtainBack: MicroCallbacks.IMicObtainBack? = null
    private var releaseBack: MicroCallbacks.IMicReleaseBack? = null
    var priority = 0
        private set
    var isHeld = false
        private set

    fun initMicParam(context: Context, priority: Int) {
        this.priority = priority
    }

    fun setMicReleaseBack(back: MicroCallbacks.IMicReleaseBack) {
        releaseBack = back
    }

    fun setMicObtainBack(back: MicroCallbacks.IMicObtainBack) {
        obtainBack = back
    }

    fun requestMicSrc(): Boolean {
        isHeld = true
        obtainBack?.report()
        return true
    }

    fun releaseMicSrc() {
        isHeld = false
    }

    companion object {
        private val instance = MicManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
