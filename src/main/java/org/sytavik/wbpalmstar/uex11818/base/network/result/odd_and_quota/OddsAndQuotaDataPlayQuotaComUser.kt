package org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota

/**
 * The player's own stake limits for the quota entry quotaComId of game gameId.
 * Built by Moshi's Kotlin reflection adapter.
 */
data class OddsAndQuotaDataPlayQuotaComUser(
    var gameId: Long? = null,
    var quotaComId: Long? = null,
    var minMoney: Double? = null,
    var maxMoney: Double? = null,
    var maxTurnMoney: Double? = null
)
