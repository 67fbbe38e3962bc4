package com.pridator.chat.model.bean

/**
 * 启动图配置信息
 * image 图片链接
 * displayTime 显示时间秒
 * effectiveFlag 有效期标志数值
 * content 有效期标志文字
 */
data class SplashConfig(val image:String,
                        val displayTime:Int,
                        val effectiveFlag:Long,
                        val content:String)
