/*
 * Gives a static way to get the shared location client through the module API handler, using the
 * application context; the result may be null.
 */
package com.pridator.chat.provider

import com.pridator.commons.AbsMogoApplication
import com.pridator.map.location.IMogoLocationClient
import com.pridator.module.common.MogoApisHandler

public class ServiceApi {
    companion object{
        fun locationClient(): IMogoLocationClient? {
            return MogoApisHandler.getInstance().apis.mapServiceApi.getSingletonLocationClient(AbsMogoApplication.getApp().applicationContext)
        }
    }
}
