package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 世界杯_竞彩推荐 网络响应类
 */
@JsonClass(generateAdapter = true)
data class FifaWorldCupRecommend(
    @Json(name = "matchId")
    val matchId: String? = null,
    @Json(name = "groupName")
    val groupName: String? = null,
    @Json(name = "round")
    val round: Int? = null,
    @Json(name = "homeName")
    val homeName: String? = null,
    @Json(name = "homeIcon")
    val homeIcon: String? = null,
    @Json(name = "awayName")
    val awayName: String? = null,
    @Json(name = "awayIcon")
    val awayIcon: String? = null,
    @Json(name = "startTime")
    val startTime: Long? = null,
    @Json(name = "status")
    val status: Int? = null,
    @Json(name = "isPick")
    val isPick: Boolean? = null,
    @Json(name = "userPickSide")
    var userPickSide: String? = null,
    @Json(name = "homePickPercent")
    val homePickPercent: Int? = null,
    @Json(name = "awayPickPercent")
    val awayPickPercent: Int? = null,
    @Json(name = "pickCount")
    val pickCount: Int? = null,
    @Json(name = "homeInitialOdds")
    val homeInitialOdds: Double? = null,
    @Json(name = "awayInitialOdds")
    val awayInitialOdds: Double? = null,
    @Json(name = "sbtyLeagueKey")
    val sbtyLeagueKey: String? = null,
    @Json(name = "sbtyMatchId")
    val sbtyMatchId: String? = null,
    @Json(name = "stageCode")
    val stageCode: String? = null,
    @Json(name = "stageName")
    val stageName: String? = null,
    @Json(name = "stageTypeName")
    val stageTypeName: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "homeEnSortName")
    val homeEnSortName: String? = null,
    @Json(name = "awayEnSortName")
    val awayEnSortName: String? = null,
    @Json(name = "homeShortName")
    val homeShortName: String? = null,
    @Json(name = "awayShortName")
    val awayShortName: String? = null
)
