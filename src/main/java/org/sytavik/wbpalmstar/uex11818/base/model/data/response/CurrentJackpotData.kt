package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * The jackpot of a game's current draw.
 */
@JsonClass(generateAdapter = true)
data class CurrentJackpotData(
    val turnNum: String?,
    val jackpot: Double?,
)
