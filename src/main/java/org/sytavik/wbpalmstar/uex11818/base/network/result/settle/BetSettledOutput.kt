/*
 * Holds a settled-bets response as a BaseResponseData: a list read from the JSON key rows and one
 * object read from other, both left null when absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.settle

@com.squareup.moshi.JsonClass(generateAdapter = true)
data class BetSettledOutput(
    @com.squareup.moshi.Json(name = "rows")
    var rows: kotlin.collections.List<org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData>? = null,
    @com.squareup.moshi.Json(name = "other")
    var other: org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputBetData? = null
) : org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData()
