package org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota

/**
 * The stake limits of one group of plays of a game (plays: comma-separated "cate#play" keys):
 * the least and most money of one stroke, the most money of one turn, and the bet-zone group
 * that opens first. A personal limit (OddsAndQuotaDataPlayQuotaComUser) overwrites the three
 * money limits in place. Built by Moshi's Kotlin reflection adapter.
 */
data class OddsAndQuotaDataPlayQuotaCom(
    var id: Long? = null,
    var gameId: Long? = null,
    var gameCode: String? = null,
    var plays: String? = null,
    var minMoney: Double? = null,
    var maxMoney: Double? = null,
    var maxTurnMoney: Double? = null,
    var openGroup: Int? = null
)
