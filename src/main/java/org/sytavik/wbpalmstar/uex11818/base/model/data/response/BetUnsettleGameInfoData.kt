package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * The current draw of a game's unsettled list: its turn number and the money bet on it.
 */
@JsonClass(generateAdapter = true)
data class BetUnsettleGameInfoData(
    val turnNum: String?,
    val totalMoney: String?
)
