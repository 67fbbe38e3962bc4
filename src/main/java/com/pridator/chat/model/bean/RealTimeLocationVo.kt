/*
 * Immutable coordinate pair; the constructor takes lon before lat.
 */
package com.pridator.chat.model.bean

data class RealTimeLocationVo(
    val lon:Double,
    val lat:Double
)
