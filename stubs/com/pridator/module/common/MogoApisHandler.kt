/*
 * Stand-in for the launcher's API handler (com.pridator.module.common): its map service hands the
 * location client on to Android's LocationManager.
 */
package com.pridator.module.common

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.pridator.map.location.IMogoLocationClient

class MogoApisHandler private constructor() {
    val apis = Apis()

    class Apis {
        val mapServiceApi = MapServiceApi()
    }

    class MapServiceApi {
        private var client: IMogoLocationClient? = null

        fun getSingletonLocationClient(context: Context): IMogoLocationClient =
            client ?: object : IMogoLocationClient {
                override fun getLastKnowLocation(): Location? = try {
                    (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER)
                } catch (e: SecurityException) {
                    null
                }
            }.also { client = it }
    }

    companion object {
        private val instance = MogoApisHandler()

        @JvmStatic
        fun getInstance() = instance
    }
}
