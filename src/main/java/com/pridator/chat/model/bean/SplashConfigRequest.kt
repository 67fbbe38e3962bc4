package com.pridator.chat.model.bean

/**
 * 启动图配置
 */
data class SplashConfigRequest(val dataSource:String,val serverType:String)
