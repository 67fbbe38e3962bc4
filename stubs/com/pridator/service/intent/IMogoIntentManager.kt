/* Stand-in for the launcher's voice intent manager (com.pridator.service.intent). */
package com.pridator.service.intent

import android.content.Intent

interface IMogoIntentListener {
    fun onIntentReceived(intentStr: String?, intent: Intent?)
}

interface IMogoIntentManager {
    fun registerIntentListener(intentStr: String, listener: IMogoIntentListener)
    fun unregisterIntentListener(intentStr: String, listener: IMogoIntentListener)
}
