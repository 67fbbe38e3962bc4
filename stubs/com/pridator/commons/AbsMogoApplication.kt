/*
 * Stand-in for the launcher app's Application (com.pridator.commons): keeps the app for getApp(),
 * initialises the real ARouter and registers the launcher's IMogoServiceApis provider at
 * "/mogoservice/apis", as the launcher's generated route tables would.
 */
package com.pridator.commons

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.service.MogoServiceApisImpl
import java.io.File

open class AbsMogoApplication : Application() {
    companion object {
        private lateinit var app: AbsMogoApplication

        @JvmStatic
        fun getApp(): AbsMogoApplication = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        if (applicationInfo.sourceDir == null) {
            applicationInfo.sourceDir = File.createTempFile("host", ".apk").path
        }
        ARouter.init(this)
        LogisticsCenter.addRouteGroupDynamic("mogoservice") { atlas ->
            atlas["/mogoservice/apis"] = RouteMeta.build(
                RouteType.PROVIDER, MogoServiceApisImpl::class.java, "/mogoservice/apis", "mogoservice", null, -1, Int.MIN_VALUE
            )
        }
    }
}
