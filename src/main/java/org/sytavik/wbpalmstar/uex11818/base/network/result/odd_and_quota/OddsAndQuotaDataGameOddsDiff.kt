package org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota

import com.squareup.moshi.JsonClass

/**
 * The largest odds and rebate differences allowed for a game category.
 */
@JsonClass(generateAdapter = true)
data class OddsAndQuotaDataGameOddsDiff(
    val id: Long? = null,
    val gameCate: String? = null,
    val cateCode: String? = null,
    val maxOddsDiff: Double? = null,
    val maxRebateDiff: Double? = null
)
