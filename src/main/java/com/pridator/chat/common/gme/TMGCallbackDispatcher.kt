/*
 * Keeps a copy-on-write list of IGMEEvent for each main engine event type. itmgDelegate is the
 * object handed to the engine, and it forwards each OnEvent to the list for that type. Registering
 * the same listener twice for one type has no effect.
 */
package com.pridator.chat.common.gme

import android.content.Intent
import com.tencent.TMG.ITMGContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 把引擎事件按类型分发给注册的 IGMEEvent
 */
class TMGCallbackDispatcher private constructor() {
    /**
     * Copy-on-write lists let OnEvent iterate a snapshot while listeners are added or removed
     * during dispatch.
     */
    private val delegates = HashMap<ITMGContext.ITMG_MAIN_EVENT_TYPE, CopyOnWriteArrayList<IGMEEvent>>()

    val itmgDelegate = object : ITMGContext.ITMGDelegate() {
        override fun OnEvent(type: ITMGContext.ITMG_MAIN_EVENT_TYPE, data: Intent) {
            // Events of a type with no registered list are dropped.
            delegates[type]?.forEach { it.onEvent(type, data) }
        }
    }

    companion object {
        private val dispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TMGCallbackDispatcher() }

        fun getInstance() = dispatcher
    }

    fun addDelegate(type: ITMGContext.ITMG_MAIN_EVENT_TYPE, event: IGMEEvent) {
        val list = delegates.getOrPut(type) { CopyOnWriteArrayList() }
        if (!list.contains(event)) list.add(event)
    }

    fun removeDelegate(type: ITMGContext.ITMG_MAIN_EVENT_TYPE, event: IGMEEvent) {
        delegates[type]?.remove(event)
    }
}
