/*
 * Holds the single shared call status as an IMType, starting at INIT_CALL, and notifies observers
 * on every assignment, even when the value does not change. Observers are one replaceable lambda
 * plus a list of ICallTypeChangedListener, and the lambda is called first.
 */
package com.pridator.chat.callcenter

import com.pridator.chat.util.LogUtil
import java.util.ArrayList

class CallTypeManager private constructor() {
	var callStatus: IMType = IMType.INIT_CALL
		set(value) {
			LogUtil.log("CALL_CHAT", "setCallType===$value")
			// The field is written before notifying, so listeners that read callStatus see the new
			// value.
			field = value
			typeChangedListener?.invoke(value)
			typeChangeListenerList.forEach {
				it.onCallTypeChanged(value)
			}
		}

	private val typeChangeListenerList = ArrayList<ICallTypeChangedListener>()

	companion object{
		val callTypeManager: CallTypeManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CallTypeManager() }
	}

	private var typeChangedListener: ((IMType) -> Unit)? = null

	fun setCallTypeChangedListener(listener: (IMType) -> Unit) {
		this.typeChangedListener = listener
	}

	fun addCallTypeChangedListener(listener: ICallTypeChangedListener) {
		LogUtil.log("CALL_CHAT", "添加状态改变回调===$listener")
		// The equality check skips duplicates, so adding a listener twice still notifies it only
		// once per change.
		if (!this.typeChangeListenerList.contains(listener))
			this.typeChangeListenerList.add(listener)
	}

	fun removeCallTypeChangedListener(listener: ICallTypeChangedListener) {
		this.typeChangeListenerList.remove(listener)
	}
}
