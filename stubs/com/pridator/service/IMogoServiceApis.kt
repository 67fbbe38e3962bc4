/* Stand-in for the launcher's service provider interface (com.pridator.service), reached through ARouter. */
package com.pridator.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.pridator.service.analytics.IMogoAnalytics
import com.pridator.service.intent.IMogoIntentManager
import com.pridator.service.network.IMogoNetwork

interface IMogoServiceApis : IProvider {
    val networkApi: IMogoNetwork
    val intentManagerApi: IMogoIntentManager
    val analyticsApi: IMogoAnalytics
}
