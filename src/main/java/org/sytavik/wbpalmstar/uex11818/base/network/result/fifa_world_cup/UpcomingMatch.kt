/*
 * Holds one upcoming match as parsed from JSON by a Moshi-generated adapter, with each JSON key
 * mapped to the property of the same name and left null when absent. The raw integer status and
 * tag stay as received, and the getters below turn them into enums each time they are read.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.adapter.content.FifaMatchTag

/** 即将开始比赛（无 leagueTag） */
@JsonClass(generateAdapter = true)
data class UpcomingMatch(
    @Json(name = "groupCode") val groupCode: String? = null,
    @Json(name = "groupName") val groupName: String? = null,
    @Json(name = "matchId") val matchId: String? = null,
    @Json(name = "startTime") val startTime: Long? = null,
    @Json(name = "homeName") val homeName: String? = null,
    @Json(name = "homeIcon") val homeIcon: String? = null,
    @Json(name = "awayName") val awayName: String? = null,
    @Json(name = "awayIcon") val awayIcon: String? = null,
    /** 比赛状态 int */
    @Json(name = "status") val status: Int? = null,
    @Json(name = "sbtyLeagueKey") val sbtyLeagueKey: String? = null,
    @Json(name = "sbtyMatchId") val sbtyMatchId: String? = null,
    @Json(name = "homeScore") val homeScore: String? = null,
    @Json(name = "awayScore") val awayScore: String? = null,
    /** 比赛TAG int */
    @Json(name = "tag") val tag: Int? = null,
    @Json(name = "homeShortName") val homeShortName: String? = null,
    @Json(name = "awayShortName") val awayShortName: String? = null,
    @Json(name = "homeEnSortName") val homeEnSortName: String? = null,
    @Json(name = "awayEnSortName") val awayEnSortName: String? = null,
) {
    /**
     * Recomputed on every read rather than stored; MatchStatus.fromInt decides what a null or
     * unrecognised code becomes.
     */
    val matchStatus: MatchStatus get() = MatchStatus.fromInt(status)
    /**
     * FifaMatchTag.fromValue decides how a null or unknown tag is mapped.
     */
    val matchTag: FifaMatchTag get() = FifaMatchTag.fromValue(tag)
    /**
     * A PAUSED match also counts as live; any other status gives false.
     */
    val isLive: Boolean get() = matchStatus == MatchStatus.LIVE || matchStatus == MatchStatus.PAUSED
}
