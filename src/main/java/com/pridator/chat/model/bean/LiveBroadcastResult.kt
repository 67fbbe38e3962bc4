/*
 * Groups a video channel with its single and multi-stream play addresses, all of them mutable.
 */
package com.pridator.chat.model.bean

class LiveBroadcastResult(
    //视频通道
    var videoChannel: String,
    //视频播放地址
    var livePlayUrl: String,
    //多码流播放地址
    var playUrl: PlayUrl
)
