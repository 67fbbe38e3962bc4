/*
 * Plain stand-in for a car maker's mic focus strategy (com.zhidao.auto.micstrategy, not served):
 * one mic focus, held at a priority until abandoned, with listeners told of each change.
 */
package com.zhidao.auto.micstrategy

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps a single mic focus as an integer priority, zero meaning unheld; requesting registers the
 * listener, stores the priority and notifies every listener, and abandoning resets to zero
 * likewise.
 */
interface MicStrategyManager {
    interface MicFocusListener {
        fun onMicFocuschanged(newFocus: Int)
    }

    val currentPriority: Int
    fun addMicFocusListener(listener: MicFocusListener?)
    fun removeMicFocusListener(listener: MicFocusListener?)
    fun findMicFocus(priority: Int): Boolean
    fun requestMicFocus(priority: Int, listener: MicFocusListener?)
    fun abandonMicFocus()
}

class MicStrategyManagerImpl private constructor() : MicStrategyManager {
    private val listeners = CopyOnWriteArrayList<MicStrategyManager.MicFocusListener>()
    override var currentPriority = 0
        private set

    override fun addMicFocusListener(listener: MicStrategyManager.MicFocusListener?) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeMicFocusListener(listener: MicStrategyManager.MicFocusListener?) {
        listeners.remove(listener)
    }

    override fun findMicFocus(priority: Int) = priority != 0 && currentPriority == priority

    override fun requestMicFocus(priority: Int, listener: MicStrategyManager.MicFocusListener?) {
        addMicFocusListener(listener)
        currentPriority = priority
        listeners.forEach { it.onMicFocuschanged(priority) }
    }

    override fun abandonMicFocus() {
        currentPriority = 0
        listeners.forEach { it.onMicFocuschanged(0) }
    }

    companion object {
        private val instance = MicStrategyManagerImpl()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
