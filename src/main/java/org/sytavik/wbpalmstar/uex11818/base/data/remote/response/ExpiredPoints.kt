package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** The points that expire next, and when (epoch millis). */
data class ExpiredPoints(
    val points: Double? = null,
    val expiredTime: Long? = null
)
