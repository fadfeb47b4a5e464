package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * The live state of a table: shoe and round, game state, players online, the results so far
 * (for the road maps) and the dealer.
 */
@JsonClass(generateAdapter = true)
data class CasinoLobbyGamingTableResultData(
    val tableNo: String?,
    val shoeNumber: String?,
    val roundOrder: Int?,
    val gamingState: Int?,
    val onlineCount: Int?,
    val resultList: List<String>?,
    val dealerName: String?,
    val dealerImg: String?
)
