package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * An agent's negative-profit settings: the cycle of the negative profit and the cycles of valid
 * bets. Both keys may be absent and then stay null.
 */
@JsonClass(generateAdapter = true)
data class AgentNegativeProfitData(
    val negProfitCycle: Int? = null,
    val validBetCycleList: List<Int>? = null
)
