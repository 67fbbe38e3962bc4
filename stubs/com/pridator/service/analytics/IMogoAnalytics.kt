/* Stand-in for the launcher's analytics service (com.pridator.service.analytics). */
package com.pridator.service.analytics

interface IMogoAnalytics {
    fun track(eventType: String, data: MutableMap<String, Any>?)
}
