/*
 * Stand-in for the launcher's IMogoServiceApis provider: a real Retrofit for networkApi, Android
 * broadcasts for intentManagerApi, and an analytics service that logs and keeps each event.
 */
package com.pridator.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.pridator.commons.AbsMogoApplication
import com.pridator.service.analytics.IMogoAnalytics
import com.pridator.service.intent.IMogoIntentListener
import com.pridator.service.intent.IMogoIntentManager
import com.pridator.service.network.IMogoNetwork
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.CopyOnWriteArrayList

class MogoServiceApisImpl : IMogoServiceApis {
    override fun init(context: android.content.Context?) {}

    override val networkApi = object : IMogoNetwork {
        // One OkHttp client for every service built, so each request does not start its own pool.
        private val client = OkHttpClient()

        override fun <T> createNoCallAdapter(service: Class<T>, baseUrl: String): T =
            Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build().create(service)
    }

    override val intentManagerApi = object : IMogoIntentManager {
        private val receivers = HashMap<Pair<String, IMogoIntentListener>, BroadcastReceiver>()

        override fun registerIntentListener(intentStr: String, listener: IMogoIntentListener) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = listener.onIntentReceived(intent.action, intent)
            }
            receivers.put(intentStr to listener, receiver)?.let { AbsMogoApplication.getApp().unregisterReceiver(it) }
            AbsMogoApplication.getApp().registerReceiver(receiver, IntentFilter(intentStr), Context.RECEIVER_EXPORTED)
        }

        override fun unregisterIntentListener(intentStr: String, listener: IMogoIntentListener) {
            receivers.remove(intentStr to listener)?.let { AbsMogoApplication.getApp().unregisterReceiver(it) }
        }
    }

    override val analyticsApi = object : IMogoAnalytics {
        override fun track(eventType: String, data: MutableMap<String, Any>?) {
            Log.i("Analytics", "$eventType $data")
            events.add(eventType to data)
        }
    }

    companion object {
        /** What the analytics service received, in order. */
        val events = CopyOnWriteArrayList<Pair<String, Map<String, Any>?>>()
    }
}
