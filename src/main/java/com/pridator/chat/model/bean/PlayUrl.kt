/*
 * Mutable holder for three stream addresses, one each for rtmp, flv and hls.
 */
package com.pridator.chat.model.bean

class PlayUrl(var rtmp: String, var flv: String, var hls: String)
