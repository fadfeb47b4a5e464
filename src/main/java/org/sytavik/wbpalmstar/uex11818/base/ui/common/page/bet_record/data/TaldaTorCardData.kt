package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 注单卡片数据
 */
@JsonClass(generateAdapter = true)
data class TaldaTorCardData(
    @Json(name = "firmName") val firmName: String? = null,
    @Json(name = "firmType") val firmType: String? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "betAmount") val betAmount: Double? = null,
    @Json(name = "netAmount") val netAmount: Double? = null,
    @Json(name = "winnable") val winnable: Double? = null,
    @Json(name = "gameId") val gameId: Int? = null,
    @Json(name = "gameName") val gameName: String? = null,
    @Json(name = "gameCode") val gameCode: String? = null,
    @Json(name = "gameCateCode") val gameCateCode: String? = null,
    @Json(name = "turnNum") val turnNum: String? = null,
    @Json(name = "play") val play: String? = null,
    @Json(name = "playName") val playName: String? = null,
    @Json(name = "playCate") val playCate: String? = null,
    @Json(name = "playCateName") val playCateName: String? = null,
    @Json(name = "validBetAmount") val validBetAmount: Double? = null,
    @Json(name = "betInfo") val betInfo: String? = null,
    @Json(name = "betInfoCode") val betInfoCode: String? = null,
    @Json(name = "itemType") val itemType: Int? = null,
    @Json(name = "addTime") val addTime: String? = null
)
